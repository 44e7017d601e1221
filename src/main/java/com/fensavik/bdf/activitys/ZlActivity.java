/*
 * Shows a pull-to-refresh list of contents fetched page by page, plus buttons that open a consult
 * web page or place a phone call. findViews builds the list and an empty adapter, reads the phone
 * number and consult link from Appl, and asks for the first page at once. onRefresh and onLoadMore
 * move the page counter ps and call sendWeb, and the answers come back to handler. handler tells
 * the two kinds of answer apart by msg.what: 0 replaces the adapter with a fresh list, and 1 adds
 * a page to the current one. The page counter, the adapter and the load-more switch on mXListView
 * are the state these steps share.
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
import com.fensavik.bdf.adapter.ZlAdapter;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.xlistviews.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZlActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private static final String tag = "ZlActivity";
	private ZlActivity mZlActivity;
	private ZlAdapter mZlAdapter;
	private Appl appl;
	private String url;
	private JSONArray arr = new JSONArray();
	private JSONObject reader = null;
	/**
	 * Starts at 1. onRefresh resets it, onLoadMore raises it before a request, and a failed
	 * load-more lowers it back.
	 */
	private int ps = 1; //当前页码
	private String cityName;
	private String device_id;
	/**
	 * Request method string handed to every RequestThread that sendWeb builds.
	 */
	private String type = "get";
	private ImageView frame_message,frame_phone;
	private TextView tv_backfather;
	private XListView mXListView;
	private Dialog phoneDialog;
	private String framephone;
	private String frameconsultlink;
	/**
	 * First-page array from the latest refresh answer; handler builds a new adapter around it.
	 */
	private JSONArray jsonarrayreads = null;


	@Override
	protected void findViews() {
		setContentView(R.layout.lay_zl_activity);
		mZlActivity = this;

		frame_message = (ImageView) findViewById(R.id.frame_message);
		frame_phone = (ImageView) findViewById(R.id.frame_phone);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		mXListView = (XListView) findViewById(R.id.xListView_zl);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until an answer brings a full page of 20 rows; see handler.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		// Starts empty so the list has an adapter before the first answer arrives; a refresh
		// answer swaps it out.
		mZlAdapter = new ZlAdapter(context, new JSONArray());
		mXListView.setAdapter(mZlAdapter);
		appl = Appl.getAppIns();
		framephone = appl.getFramePhone();
		frameconsultlink = appl.getFrameconsultLink();
		// Asks for the first page as soon as the screen is built; flag 0 means the answer replaces
		// the list.
		sendWeb(0);
	}

	/**
	 * Builds the query for page ps and sends it. flag picks which case of handler reads the answer
	 * (0 replaces, 1 appends), and the same 0 or 1 goes to RequestThread as its third argument.
	 * Example: after one load-more ps is 2, so pn=2 is sent with flag 1.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		//页码
		if (ps >=1) {
			params.put("pn", ps);
		}
		/***
		 * ctype 标签id
		 * ptype 爬虫标识
		 * show 列表展示形式
		 * city 城市
		 */
		params.put("ctype", "8");
		params.put("ptype", "1");
		params.put("show", "nothing");
		// The city is added only when Appl has a non-empty one; otherwise the query has no city
		// key.
		if (!TextUtils.isEmpty(appl.getCity())) {
			params.put("city", appl.getCity());
		}
		//显示加载动画
		showLoading();

		// showLoading above is matched by dismissLoading in both cases of handler.
		if (flag == 0) {
			new RequestThread(handler,"edition=1.0&interface=Vitiligo&api=contents", 0, params, type);
		}else if (flag == 1) {
			new RequestThread(handler,"edition=1.0&interface=Vitiligo&api=contents", 1, params, type);
		}
	}

	/**
	 * Lets content draw under a transparent status bar; the NewApi suppression is there because
	 * setStatusBarColor needs API 21.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		/** 使状态栏透明 */
		Window window = mZlActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// setStatusBarColor takes effect only when the window draws system bar backgrounds, so
		// this flag is set before the colour.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) mZlActivity.findViewById(Window.ID_ANDROID_CONTENT);
		mContentView.getChildAt(0);
	}


	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		// These three ids are the ones widgetClick switches on.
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
			// Both links were read once in findViews; an empty consult link or phone number makes
			// its button do nothing.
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

	/**
	 * Builds a yes/no dialog from alertdialog_phone. The yes button dials framephone straight away
	 * with ACTION_CALL, which needs the CALL_PHONE permission.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		phoneDialog = builder.create();
		phoneDialog.show();
		// keylistener swallows the back key and setCancelable(false) blocks outside taps, so the
		// dialog's two buttons are the way to close it.
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		// The layout goes onto the window after show(), because AlertDialog builds its own content
		// when first shown and would replace a view set earlier.
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + framephone));
				context.startActivity(intent);
			}
		});
	}

	/**
	 *  监听事件
	 */
	//Dialog监听返回键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes the first back press so the phone dialog stays open; repeats
			// of a held key fall through with false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 监听到返回按钮点击事件
				return true;// 默认返回 false
			}
			return false;
		}
	};

	/**
	 * Reads the JSON answer from msg.obj. Both cases first stop the list's indicators and hide the
	 * loading view, then expect code 200 with the rows under data.data.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				onLoad();
				dismissLoading();
				LogUtils.e("海派//OneFragment////：", strJson);
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					if (code == 200) {
						JSONObject jsondata = result.optJSONObject("data");
						if (jsondata != null) {
							jsonarrayreads = jsondata.optJSONArray("data");
							// Example: 20 rows switch load-more on, while 7 rows switch it off
							// because that page is taken as the last.
							if (jsonarrayreads != null) {
								//XListView一页显示多少条数据
								if (jsonarrayreads.length() < 20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								// An empty first page leaves the old adapter in place, so the list
								// keeps what it showed.
								if (jsonarrayreads.length()>0) {
									// A new adapter rather than an update, so rows added by
									// earlier load-mores are dropped.
									mZlAdapter = new ZlAdapter(context, jsonarrayreads);
									mXListView.setAdapter(mZlAdapter);
								}
							}else {
								mXListView.setPullLoadEnable(false);
							}
						}
					}else {
						LogUtils.e("OneFragment", "请求数据失败");
						// A non-200 code turns load-more off, so no further pages are asked for.
						mXListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A bad refresh answer sets the counter back to the first page.
					ps = 1;
				}
				break;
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
								//XListView一页显示多少条数据
								if (addReads.length() < 20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								if (addReads.length()>0) {
									// Appends through the current adapter, the one that the last
									// refresh installed.
									mZlAdapter.addData(addReads);
								}
							}else {
								mXListView.setPullLoadEnable(false);
							}
						}
					}else {
						LogUtils.e("OneFragment", "请求数据失败");
						mXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// The page was not read, so the next load-more asks for it again.
					ps -= 1;
				}
				break;
			default:
				break;
			}
		}};

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public void onRefresh() {
			// Refresh restarts from page 1 and replaces the list.
			ps = 1;
			sendWeb(0);
		}

		/**
		 * Used by both cases of handler: it stops whichever indicator is running and stamps the
		 * refresh time.
		 */
		public void onLoad() {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime("刚刚");
		}

		@Override
		public void onLoadMore() {
			// The counter moves before the request, so pn names the page being fetched.
			ps += 1;
			sendWeb(1);
		}

		@Override
		protected void onPause() {
			super.onPause();
			// The JPush calls are paired: onResume reports the screen to JPush and onPause reports
			// that it has left.
			JPushInterface.onPause(ZlActivity.this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			JPushInterface.onResume(ZlActivity.this);
		}

}
