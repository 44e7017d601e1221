/*
 * Shows a pull-to-refresh list of "expert" entries fetched page by page from the consultation API.
 * onCreateView installs an empty adapter and requests page 1 with code 0, pull-down resets the
 * counter ps and repeats that, and pull-up increments ps and requests with code 1. The handler
 * replaces the adapter for a non-empty code-0 page, or appends for code 1, and enables load-more
 * only when a page has at least 20 items.
 */
package com.fensavik.bdf.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseFragment;
import com.fensavik.bdf.MainActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.adapter.TwoAdapter;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.xlistviews.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment implements
		XListView.IXListViewListener ,AdapterView.OnItemClickListener{
	private static final String tag = "TwoFragment";
	private MainActivity mMainActivity;
	private FragmentActivity mcontext;
	private View parentView;
	private TwoAdapter mTwoAdapter;
	private JSONArray arr;
	private XListView mXListView;
	// 获取appl对象
	private Appl appl;

	/**
	 * Page number sent as "pn"; onRefresh sets it to 1, onLoadMore adds 1, and the handler resets
	 * or decrements it when a reply cannot be parsed.
	 */
	private int ps = 1;
	private String device_id="";
	private String set_type="get";
	/**
	 * Holds the "expert" array of the latest code-0 response.
	 */
	private JSONArray jsonarrayreads=null;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMainActivity = (MainActivity) activity;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mcontext = getActivity();
		parentView = inflater.inflate(R.layout.fragment_two, null);
		mXListView=(XListView) parentView.findViewById(R.id.xListView_two);
		//下拉刷新使能
	    mXListView.setPullRefreshEnable(true);
	    //上拉加载使能
	    mXListView.setPullLoadEnable(false);
	    //下啦加载回调
	    mXListView.setXListViewListener(this);
	    //条目点击事件
	    mXListView.setOnItemClickListener(this);

		// 初始化条目 预设一个空数组
		mTwoAdapter = new TwoAdapter(mContext, new JSONArray());
		mXListView.setAdapter(mTwoAdapter);


		appl = Appl.getAppIns();
		device_id=appl.getDevice_id();
		// 获取网络数据
		sendWeb(0);
		return parentView;
	}
	

	// 获取网络数据
	private void sendWeb(int flag) {

		Map<String,Object> params = new HashMap<String,Object>();
		if(ps>=1){
			params.put("pn", ps);
		}
		// This request sends "type" instead of the content fields the other list uses.
		params.put("type", "1");
		// 把城市关键词放到参数中
		if (!TextUtils.isEmpty(appl.getCity())) {
			params.put("city", appl.getCity());
		}
		showLoading();
		if(flag==0){
			new RequestThread(handler, "edition=1.0&interface=Index&api=consultation", 0, params,set_type);
		}else if(flag==1){
			// 0 and 1 are the two message codes the handler tells apart; other flags send nothing.
			new RequestThread(handler, "edition=1.0&interface=Index&api=consultation", 1, params,set_type);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	protected void widgetClick(View v) {
	}


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject jsonobject = null;
			JSONObject jsondata = null;
			JSONArray addReads = null;
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case  0:
				onLoad();
				dismissLoading();
				LogUtils.e("海派//TwoFragment////：", strJson);
				try {
					jsonobject = new JSONObject(strJson);
					int code = jsonobject.optInt("code");
					if (code == 200) {

						jsondata = jsonobject.optJSONObject("data");
						if (jsondata != null) {
							// Entries come from the "expert" key inside "data".
							jsonarrayreads = jsondata.optJSONArray("expert");
							if (jsonarrayreads != null) {
								if (jsonarrayreads.length()<20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								// An empty first page keeps the rows already shown instead of
								// clearing them.
								if (jsonarrayreads.length() > 0) {
									mTwoAdapter = new TwoAdapter(mContext, jsonarrayreads);
									mXListView.setAdapter(mTwoAdapter);
								}
							}else {
								//设置加载更多不可用
								mXListView.setPullLoadEnable(false);
							}
						}

					}else {
						LogUtils.e("OneFragment", "请求数据失败");
						//设置加载更多不可用
						mXListView.setPullLoadEnable(false);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed first-page parse sets paging back to page 1.
					ps=1;
				}
				break;
			// Load-more replies append to the adapter built by the last non-empty code-0 page.
			case 1:
				onLoad();
				dismissLoading();
				try {
					jsonobject = new JSONObject(strJson);
					int code = jsonobject.optInt("code");
					if (code == 200) {
						
						jsondata = jsonobject.optJSONObject("data");
						if (jsondata != null) {
							addReads = jsondata.optJSONArray("expert");
							if (addReads != null) {
								if (addReads.length()<20) {
									//上拉加载关闭
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								if (addReads.length() > 0) {
									// Zero-length pages skip the append; load-more is already off
									// because 0 is below 20.
									mTwoAdapter.addData(addReads);
								}
							}else {
								//设置加载更多不可用
								mXListView.setPullLoadEnable(false);
							}
						}
					}else {
						LogUtils.e("OneFragment", "请求数据失败");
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

	/**
	 * This list has no icons to wire, and widgetClick is empty.
	 */
	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onRefresh() {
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
		// For example, 1 becomes 2 and the request carries pn=2.
		ps++;
		sendWeb(1);
	}

}
