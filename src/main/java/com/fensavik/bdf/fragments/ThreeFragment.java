/*
 * Shows a pull-to-refresh list of entries fetched page by page, plus two icons that open a
 * suggestions page and call a service number. onCreateView installs an empty adapter, reads the
 * city, contact values and device id from the Appl object, and requests page 1. Pull-down resets
 * the page counter ps and sends a request with code 0, and pull-up increments it and sends code 1.
 * The handler then either replaces the adapter (code 0) or appends to it (code 1). It enables
 * load-more only when a page holds 20 or more items.
 */
package com.fensavik.bdf.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseFragment;
import com.fensavik.bdf.MainActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.adapter.ThridRightAdapter;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.xlistviews.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeFragment extends BaseFragment implements
		XListView.IXListViewListener ,AdapterView.OnItemClickListener{
	private static final String tag = "ThreeFragment";
	private MainActivity mMainActivity;
	private FragmentActivity mcontext;
	private View parentView;
	private ThridRightAdapter mThridRightAdapter;
	private XListView mXListView;
	/**
	 * Last array from a code-0 response; only the handler writes it.
	 */
	private JSONArray arr;
	// 获取appl对象
	private Appl appl;
	/**
	 * Page number sent as "pn". It starts at 1, onRefresh sets it back to 1, onLoadMore adds 1
	 * before each request, and the handler undoes or resets it when a response cannot be parsed.
	 */
	private int ps = 1;
	private String device_id="";
	/**
	 * Passed as the last argument of every RequestThread and never reassigned, so requests here
	 * always use "get".
	 */
	private String set_type="get";
	private ImageView frame_message;
	private ImageView frame_phone;
	//客服电话
	private String framephone;
	//意见建议链接
	private String frameconsultlink;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mcontext = getActivity();
		parentView = inflater.inflate(R.layout.fragment_thrid, null);
		mXListView = (XListView) parentView.findViewById(R.id.xListView_three);
		frame_message=(ImageView) parentView.findViewById(R.id.frame_message);
		frame_phone=(ImageView) parentView.findViewById(R.id.frame_phone);
		
		
		//下拉刷新使能
	    mXListView.setPullRefreshEnable(true);
	    //上拉加载使能
	    mXListView.setPullLoadEnable(false);
	    //下啦加载回调
	    mXListView.setXListViewListener(this);
	    //条目点击事件
	    mXListView.setOnItemClickListener(this);

		// 初始化条目
		mThridRightAdapter = new ThridRightAdapter(mContext, new JSONArray());
		// An empty adapter lets the list show at once; the first code-0 response swaps in a new
		// adapter.
		mXListView.setAdapter(mThridRightAdapter);


		// 获取appl对象
		appl = Appl.getAppIns();
		// Both contact values are read once, when the view is created; widgetClick checks them for
		// emptiness on each click.
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();

		device_id=appl.getDevice_id(); 
		// Code 0 makes the response replace the list rather than append to it.
		sendWeb(0);
		
		return parentView;
	}

	// 获取网络数据
	private void sendWeb(int flag) {

		Map<String,Object> params = new HashMap<String,Object>();
		if(ps>=1){
			params.put("pn", ps);
		}
		params.put("ctype", 2);
		params.put("ptype","1");
		params.put("show", "nothing");
		// 把城市关键词放到参数中
		if (!TextUtils.isEmpty(appl.getCity())) {
			params.put("city", appl.getCity());
		}
		showLoading();
		// Create and refresh pass 0 and load-more passes 1, the same two values the handler's
		// switch tells apart; any other flag sends no request.
		if(flag==0){
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 0, params,set_type);
		}else if(flag==1){
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 1, params,set_type);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		//意见和建议
		case R.id.frame_message:
			// While the link is empty, a tap on this icon does nothing.
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent = new Intent(mcontext, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		//客服电话
		case R.id.frame_phone:
			if(!TextUtils.isEmpty(framephone)){
				showPhoneDialog();
			}
			break;
		default:
			break;
		}
	}
	private Dialog phoneDialog;
	// 拦截返回键,防止关闭对话框
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		// Consumes only the first back-key event (repeat count 0), so back does not close the
		// dialog; other keys and repeats pass through.
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	/**
	 * 显示拨打客服电话dialog
	 * 
	 */
		private void showPhoneDialog() {
			View view = LayoutInflater.from(mcontext).inflate(R.layout.alertdialog_phone, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			// A new dialog is built on each tap, and the field keeps the latest one so both button
			// listeners can dismiss it.
			phoneDialog = builder.create();
			phoneDialog.show();
			phoneDialog.setOnKeyListener(keylistener);
			phoneDialog.setCancelable(false);// 点击外部不可以关闭
			Window window = phoneDialog.getWindow();
			// The inflated layout replaces the builder's default content on the shown dialog's
			// window and is sized to wrap its content.
			window.setContentView(view);
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			RelativeLayout rel_ok=(RelativeLayout) view.findViewById(R.id.rel_ok);
			RelativeLayout rel_cancel=(RelativeLayout) view.findViewById(R.id.rel_cancel);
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
					// widgetClick only opens this dialog when framephone is non-empty, so the
					// "tel:" URI always carries a number.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + framephone));
					mcontext.startActivity(intent);
				}
			});
			
		}
	


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject resultobject = null;
			JSONObject result = null;
			JSONArray addDatas = null;
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case  0:
				// Both indicators are stopped before parsing, so they end even when the body is
				// not valid JSON.
				onLoad();
				dismissLoading();
				LogUtils.e("海派///ThridRightFragment///////：", strJson);
				try {
					result = new JSONObject(strJson);
					int code = result.optInt("code");
					// optInt yields 0 when "code" is missing, so such a body takes the failure
					// branch and disables load-more.
					if (code == 200) {
					
						resultobject = result.optJSONObject("data");
						if (resultobject != null) {
							arr = resultobject.optJSONArray("data");
							if (arr != null) {
								// For example, a page of 20 items enables pull-up loading, while
								// 12 items marks the last page and disables it.
								if (arr.length()<20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								if (arr != null) {
									// The adapter is replaced even when the array is empty, which
									// clears the list.
									mThridRightAdapter = new ThridRightAdapter(mContext, arr);
									mXListView.setAdapter(mThridRightAdapter);
								}
							}else {
								//设置加载更多不可用
								mXListView.setPullLoadEnable(false);
							}
						}
	
						
					}else {
						LogUtils.e("ThridRightFragment", "请求数据失败");
						//设置加载更多不可用
						mXListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while handling a first page puts paging back at page 1.
					ps=1;
				}
				break;
			// A load-more response adds rows to the adapter that the latest code-0 response
			// installed.
			case 1:
				onLoad();
				dismissLoading();
				try {
					result = new JSONObject(strJson);
					int code = result.optInt("code");
					if (code == 200) {
						
						resultobject = result.optJSONObject("data");
						if (resultobject != null) {
							addDatas = resultobject.optJSONArray("data");
							if (addDatas != null) {
								if (addDatas.length()<20) {
									//上拉加载关闭
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								if (addDatas.length() > 0) {
									// Empty pages leave the adapter untouched; load-more is
									// already off for them because 0 is below 20.
									mThridRightAdapter.addData(addDatas);
								}
							}else {
								//设置加载更多不可用
								mXListView.setPullLoadEnable(false);
							}
						}
						
						
					}else {
						LogUtils.e("ThridRightFragment", "请求数据失败");
						//设置加载更多不可用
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
		}
	};

	

	

	@Override
	public void initViews() {

	}

	@Override
	public void initListeners() {
		// This must run after onCreateView has assigned both icons, otherwise the fields are still
		// null; it registers this fragment for the two ids that widgetClick switches on.
		frame_phone.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onRefresh() {
		// With the counter back at 1, the request asks for the first page again and its response
		// replaces the list.
		ps=1;
		sendWeb(0);
	}

	/**
	 * 停止刷新和获取刷新时间
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// For example, ps goes from 1 to 2 and the request carries pn=2; if that reply fails to
		// parse, the handler puts ps back to 1.
		ps++;
		sendWeb(1);
	}
}
