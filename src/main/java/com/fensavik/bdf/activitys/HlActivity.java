/*
 * Shows a paged list of server items in an XListView, with pull-to-refresh and load-more, plus
 * header buttons for going back, opening a consult link and calling a phone number. findViews sets
 * up the list and fires the first request. sendWeb sends the page number ps to RequestThread with
 * the shared handler. The handler treats message 0 as a fresh first page, which replaces the
 * adapter, and message 1 as the next page, which is appended. onRefresh and onLoadMore set ps
 * before each request, and the handler moves it back when a reply cannot be read.
 */
package com.fensavik.bdf.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fensavik.bdf.AppManager;
import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.adapter.HlAdapter;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.xlistviews.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HlActivity extends BaseActivity implements XListView.IXListViewListener,
AdapterView.OnItemClickListener {
	@SuppressWarnings("unused")
	private static final String tag = HlActivity.class.getSimpleName();
	private TextView tv_backfather;// 返回
	private HlActivity mHlActivity;
	private ImageView frame_message;
	private ImageView frame_phone;
	private Dialog phoneDialog;
	private XListView mXListView;
	private HlAdapter mHlAdapter;
	private Appl appl;
	private String framephone;
	private String frameconsultlink;
	private String cityName;
	private String device_id;
	private JSONArray arr = new JSONArray();
	private JSONObject reader = null;
	/**
	 * Page number sent as "pn": 1 is the first page, and each load-more raises it by one.
	 */
	private int ps = 1;
	/**
	 * Passed unchanged as the last argument of every RequestThread.
	 */
	private String type = "get";
	private String url;
	/**
	 * Holds the item array from the latest first-page reply.
	 */
	private JSONArray jsonarrayreads = null;

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_hl_activity);
		mHlActivity = this;
		frame_message = (ImageView) findViewById(R.id.frame_message);
		frame_phone = (ImageView) findViewById(R.id.frame_phone);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		mXListView = (XListView) findViewById(R.id.xListView_hl);
		// Load-more stays off until a reply brings a full page of 20 items.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		// An empty adapter lets the list show before any reply arrives.
		mHlAdapter = new HlAdapter(context, new JSONArray());
		mXListView.setAdapter(mHlAdapter);
		appl = Appl.getAppIns();
		framephone = appl.getFramePhone();
		frameconsultlink = appl.getFrameconsultLink();
		// ps is still 1 here, so this requests the first page.
		sendWeb(0);
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity, which
	 * lets handleMessage touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// Both list indicators and the loading view are stopped before parsing, so a bad
				// reply doesn't leave them spinning.
				onLoad();
				dismissLoading();
				LogUtils.e("海派//OneFragment////：", strJson);
				try {
					// A usable reply has the shape {"code":200,"data":{"data":[...]}}; any other
					// code disables load-more.
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					if (code == 200) {
						JSONObject jsondata = result.optJSONObject("data");
						if (jsondata != null) {
							jsonarrayreads = jsondata.optJSONArray("data");
							if (jsonarrayreads != null) {
								// A short page marks the end: 13 items hide load-more, while 20
								// keep it on for the next page.
								if (jsonarrayreads.length() < 20) {
									mXListView.setPullLoadEnable(false);
								} else {
									mXListView.setPullLoadEnable(true);
								}
								// An empty array keeps the previous adapter and its rows rather
								// than clearing the list.
								if (jsonarrayreads.length() > 0) {
									// 加载数据
									mHlAdapter = new HlAdapter(context, jsonarrayreads);
									mXListView.setAdapter(mHlAdapter);
								}
							} else {
								mXListView.setPullLoadEnable(false);
							}
						}
					} else {
						LogUtils.e("OneFragment", "请求数据失败");
						mXListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure here sends the page counter back to the first page.
					ps = 1;
				}
				break;
			// What 1 carries is a load-more page, which is appended to the current adapter. A
			// failed parse moves ps back, so the next load-more asks for that page again.
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					if (code == 200) {
						JSONObject jsondata = result.optJSONObject("data");
						if (jsondata != null) {
							JSONArray addReads = jsondata.optJSONArray("data");
							if (addReads != null) {
								if (addReads.length() < 20) {
									mXListView.setPullLoadEnable(false);
								} else {
									mXListView.setPullLoadEnable(true);
								}
								if (addReads.length() > 0) {
									// 记载数据
									mHlAdapter.addData(addReads);
								}
							} else {
								mXListView.setPullLoadEnable(false);
							}
						}
					} else {
						LogUtils.e("OneFragment", "请求数据失败");
						mXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// The page was not read, so the next load-more asks for it again.
					ps--;
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The flag becomes the reply's message code: 0 for a fresh list, 1 for the next page.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();

		if (ps >= 1) {
			params.put("pn", ps);
		}
		params.put("ctype", "6");
		params.put("ptype", "1");
		params.put("show", "nothing");
		// City is sent only when Appl holds a non-empty one.
		if (!TextUtils.isEmpty(appl.getCity()))
			params.put("city", appl.getCity());
		// Paired with dismissLoading in both handler cases.
		showLoading();
		if (flag == 0) {
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 0, params, type);
		} else if (flag == 1) {
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 1, params, type);
		}
	}

	/**
	 * 设置状态栏
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		// Makes the status bar translucent and transparent, so the content draws behind it.
		Window window = mHlActivity.getWindow();
		// 透明状态栏
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 绘制系统栏背景
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) mHlActivity.findViewById(Window.ID_ANDROID_CONTENT);
		View mChildView = mContentView.getChildAt(0);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		// The activity itself is the click listener through BaseActivity, and clicks are told
		// apart by view id in widgetClick.
		tv_backfather.setOnClickListener(this);
		frame_phone.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.frame_message:
			// An empty link or phone number makes the button do nothing.
			if (!TextUtils.isEmpty(frameconsultlink)) {
				Intent urlIntent = new Intent(context, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		case R.id.frame_phone:
			if (!TextUtils.isEmpty(framephone)) {
				showPhoneDialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the reply take the case 0 path, which replaces the whole
		// list.
		ps = 1;
		sendWeb(0);

	}

	/**
	 * Called at the start of every reply, whichever of refresh or load-more is running.
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// The page counter moves forward before the request. An unreadable reply moves it back.
		ps++;
		sendWeb(1);
	}

	private void showPhoneDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the builder's default view.
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		// Together with the key listener, this leaves the two buttons as the only way to close the
		// dialog.
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
		rel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		rel_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
				// ACTION_CALL dials at once, with no confirming dialer screen, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + framephone));
				context.startActivity(intent);
			}
		});
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true swallows the first back press, so the dialog stays open. Other keys
			// pass through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the JPush SDK, and onResume reports the matching resume.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
