/*
 * Builds the home screen: a banner carousel, three shortcut tiles, a pull-to-refresh content list,
 * a city label and floating message and phone buttons. onCreateView builds the views, fills the
 * banner with two local pictures and starts requests for the floating consult block, the version
 * check and the first content page, then resolves the stored city name into a city code after a
 * four second delay. RequestThread replies arrive as JSON strings on `handler`, routed by
 * msg.what: 0 replaces the list, 1 appends a page, 3 stores the phone number and consult link. The
 * version reply goes to `mHandler` instead. The page counter `ps` is shared by onRefresh,
 * onLoadMore and `handler`, and `bannertype` decides how a banner tap is read.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseFragment;
import com.fensavik.bdf.MainActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.HlActivity;
import com.fensavik.bdf.activitys.LocationActivity;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.activitys.YyghActivity;
import com.fensavik.bdf.activitys.ZlActivity;
import com.fensavik.bdf.adapter.OneAdapter;
import com.fensavik.bdf.badger.BadgeUtil;
import com.fensavik.bdf.bean.ADInfo;
import com.fensavik.bdf.imagecycleview.ImageCycleView;
import com.fensavik.bdf.popwindow.PPWLocationSelect;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.thread.UpdateManager;
import com.fensavik.bdf.update.MoreUtils;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.xlistviews.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class OneFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tag used for the LogUtils calls in this class.
	 */
	private final static String tag = "OneFragment";

	private View parentView;
	private XListView mXListView;
	private OneAdapter mOneAdapter;
	private MainActivity mMainActivity;
	private ImageCycleView mImageCycleView;
	private RelativeLayout rl_hl, rl_zl, rl_yy;
	
	/**
	 * Row array from the latest what-0 reply; it becomes null when that reply has no "data" array.
	 */
	private JSONArray arr = new JSONArray();
	/**
	 * The "data" object of the latest what-0 reply.
	 */
	private JSONObject reader = null;
	/**
	 * Page number sent as "pn". onRefresh and a what-0 failure reset it to 1, onLoadMore raises it
	 * before asking, and a what-1 parse failure lowers it again.
	 */
	private int ps = 1;
	/**
	 * Passed as the last argument of every RequestThread this class creates.
	 */
	private String type="get";
	private Intent intent;
	private TextView tv_location;
	private ImageView frame_message,frame_phone;
	private PPWLocationSelect ppwLocationSelect;
	private String cityName;
	private Dialog phoneDialog;
	/**
	 * Filled only by a what-3 reply; until then widgetClick ignores the message and phone buttons.
	 */
	private String framephone,frameconsultlink;
	private Appl appl;
	private LayoutInflater inflater;
	private FragmentActivity mcontext;
	private String device_id;
	/**
	 * Used both as the request's message code and as the case in mHandler, so the two must match.
	 */
	private static final int CHECK_VERSION = 120;
	private UpdateManager mUpdateManager;
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a MainActivity.
		mMainActivity = (MainActivity) activity;
    }

	// 广告图片
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Banner entries from the server, in reply order; entry i gets type "pic"+i, which
	 * onImageClick checks against the tapped position.
	 */
	private ArrayList<ADInfo> httpinfos = new ArrayList<ADInfo>();

	/**
	 * Local banner pictures shown until a reply supplies a non-empty "link" array.
	 */
	int[] res_Draws = { R.drawable.banner_five_one, R.drawable.banner_five_second};
	/**
	 * "draw" while the local pictures are shown, "http" once server banners replace them;
	 * onImageClick branches on it.
	 */
	private String bannertype="draw";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mcontext = getActivity();
		BadgeUtil.resetBadgeCount(mcontext);
		// Inflated without a parent, so layout params from the root of fragment_one are not
		// applied.
		parentView = inflater.inflate(R.layout.fragment_one, null);
		mXListView = (XListView) parentView.findViewById(R.id.xListView_one);
		frame_message = (ImageView) parentView.findViewById(R.id.frame_message);
		frame_phone = (ImageView) parentView.findViewById(R.id.frame_phone);
		
		tv_location = (TextView) parentView.findViewById(R.id.tv_location);

		// The header holds the carousel and the three tiles and is added to the list as a header
		// view, so it scrolls with the rows.
		LinearLayout mview = (LinearLayout) inflater.inflate(
				R.layout.fragment_one_header, null);
		
		mImageCycleView = (ImageCycleView) mview.findViewById(R.id.ad_view);
		// A recreated view starts again from the two local pictures.
		infos.clear();
		for (int i = 0; i < res_Draws.length; i++) {
			ADInfo info = new ADInfo();
			// For local pictures the entry's url holds the drawable resource id written as a
			// decimal string.
			info.setUrl(res_Draws[i]+"");
			info.setContent("top-->" + i);
			infos.add(info);
		}
		bannertype="draw";
		mImageCycleView.setImageResources(infos, mAdCycleViewListener,bannertype);

		rl_hl = (RelativeLayout) mview.findViewById(R.id.rl_hl);
		rl_zl = (RelativeLayout) mview.findViewById(R.id.rl_zl);
		rl_yy = (RelativeLayout) mview.findViewById(R.id.rl_yy);

		// Loading more stays off until a reply brings a page of 20 or more rows.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		mXListView.addHeaderView(mview);
		
		// An empty adapter lets the header show before the first reply arrives.
		mOneAdapter = new OneAdapter(mcontext,new JSONArray());
		mXListView.setAdapter(mOneAdapter);

		appl = Appl.getAppIns();
		device_id = appl.getDevice_id();
		// After 4000 ms, looks the stored city name up in the two PPWLocationSelect lists, where
		// each map has a "key" name and a "value" code. A match stores the code in Appl and shows
		// the name with a leading space. A name found in neither list is shown but leaves the
		// stored code as it was. An empty name falls back to the Beijing label and code 110000.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				cityName = appl.getCityName();
				if (!TextUtils.isEmpty(cityName)) {
					tv_location.setText(cityName);
					List<Map<String, String>> remenlist = PPWLocationSelect.getRemen();
					for (int i = 0; i < remenlist.size(); i++) {
						Map<String, String> itemmap = remenlist.get(i);
						String strname = itemmap.get("key");
						if (strname.equals(cityName)) {
							appl.setCity(itemmap.get("value"));
							tv_location.setText(" " + cityName);
						}
					}
					List<Map<String, String>> shenglist = PPWLocationSelect.getShengf();
					for (int i = 0; i < shenglist.size(); i++) {
						Map<String, String> itemmaps = shenglist.get(i);
						String strnames = itemmaps.get("key");
						if (strnames.equals(cityName)) {
							appl.setCity(itemmaps.get("value"));
							tv_location.setText(" " + cityName);
						}
					}
				}else {
					tv_location.setText("北京市");
					appl.setCity("110000");
				}
				
			}
		}, 4000);
		// These requests read appl.getCity() now, before the delayed lookup above runs, so they
		// send whatever code was stored earlier, or no "city" at all when it is empty.
		sendWebPhone();
		initPPW(inflater);
		send2web_CheckVersion(CHECK_VERSION);
		
		sendWeb(0);
		return parentView;
	}
	private void sendWebPhone() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "1");
		// "city" is sent only when a code is stored.
		if(!TextUtils.isEmpty(appl.getCity())){
			params.put("city", appl.getCity());
		}
		// The matching dismissLoading is in handler case 3.
		showLoading();
		new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=floatConsultBlock", 3, params,type);
	}
	
	
	/**
	 * 向服务器发送请求，检查是否有更新
	 */
	private void send2web_CheckVersion(int flag) {
		// Sends a source tag and the installed version name. The reply goes to mHandler, not to
		// handler.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source", "an_1_05");// android端
		params.put("version", MoreUtils.getVersion(mContext));
		new RequestThread(mHandler, "edition=1.0&interface=Index&api=upgrade", CHECK_VERSION, params,type);
	}
	/**
	 * Flag 0 asks for a page whose reply replaces the list (what 0). Flag 1 asks for one whose
	 * reply is appended (what 1). No other flag sends a request.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		// "pn" is sent only while ps is at least 1.
		if(ps>=1){
			params.put("pn", ps);
		}
		params.put("show", "before");
		params.put("ctype", "3");
		params.put("ptype", "1");
		if(!TextUtils.isEmpty(appl.getCity())){
			params.put("city", appl.getCity());
		}
		showLoading();
		if(flag == 0){
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 0, params,type);
		}else if(flag == 1) {
			new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contents", 1, params,type);
		}
	}
	private void initPPW(LayoutInflater inflater2) {
		// Keeps the shared location popup instance in this fragment.
		ppwLocationSelect = PPWLocationSelect.getInstance();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public void initViews() {
	}

	/**
	 * The six views use this fragment as their click listener, and widgetClick switches on their
	 * ids. This needs onCreateView to have assigned them first.
	 */
	@Override
	public void initListeners() {
		rl_hl.setOnClickListener(this);
		rl_zl.setOnClickListener(this);
		rl_yy.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		frame_message.setOnClickListener(this);
		frame_phone.setOnClickListener(this);
	}
	
	@Override
	protected void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.tv_location:
			intent = new Intent(mContext,LocationActivity.class);
			startActivity(intent);
			break;
		case R.id.frame_message:
			// The link comes from the what-3 reply; while it is empty the button does nothing.
			if (!TextUtils.isEmpty(frameconsultlink)) {
				Intent urlIntent = new Intent(mcontext,WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		case R.id.frame_phone:
			// Without a phone number from the what-3 reply no dialog opens.
			if (!TextUtils.isEmpty(framephone)) {
				showPhoneDialog();
			}
			break;
		case R.id.rl_hl:
			intent = new Intent(mContext,HlActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_zl:
			intent = new Intent(mContext,ZlActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_yy:
			intent = new Intent(mContext,YyghActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a dialog whose window content is replaced by the alertdialog_phone layout. It cannot
	 * be cancelled, and keylistener swallows the back key, so only the two buttons close it. OK
	 * dismisses the dialog and calls framephone directly.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(mcontext).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		phoneDialog = builder.create();
		// The dialog is shown before its content view and size are set on the window.
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
		
		rel_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phoneDialog.dismiss();
			}
		});
		rel_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phoneDialog.dismiss();
				// ACTION_CALL dials at once without a dialer screen, which Android allows only
				// with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ framephone));
				mcontext.startActivity(intent);
			}
		});

	}
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			// Consumes the first back press (repeat count 0) so the phone dialog stays open.
			// Held-key repeats return false, and setCancelable(false) still keeps the dialog open
			// for them.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	@Override
	public void initData() {
	}

	/**
	 * 广告图点击监听
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// In "http" mode the loop only checks that the tapped position indexes httpinfos. Only
			// positions 0 to 2 act, and only when the entry's type is "pic" plus that position. A
			// non-empty adLink opens it in WebViewActivity. Position 0 falls back to Appl's
			// consult link when adLink is empty. For example, tapping position 1 with type "pic1"
			// and an empty adLink does nothing, and position 3 never acts.
			if ("http".equals(bannertype)) {
				if (httpinfos!=null&&httpinfos.size()>0) {
					for (int i = 0; i < httpinfos.size(); i++) {
						if (position == i) {
							ADInfo posinfo = httpinfos.get(position);
							String poscontent = posinfo.getContent();
							String postype = posinfo.getType();
							if (!TextUtils.isEmpty(postype)) {
								if (position == 0 && ("pic" + position).equals(postype)) {
									if (!TextUtils.isEmpty(poscontent)) {
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}else {
										String consultLink = appl.getConsultLink();
										if (!TextUtils.isEmpty(consultLink)) {
											Intent urlIntent = new Intent(mContext, WebViewActivity.class);
											urlIntent.putExtra("url", consultLink);
											mContext.startActivity(urlIntent);
										}
									}
								}
								if (position == 1 && ("pic" + position).equals(postype)) {
									if (!TextUtils.isEmpty(poscontent)) {
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}
								}
								if (position == 2 && ("pic" + position).equals(postype)) {
									if (!TextUtils.isEmpty(poscontent)) {
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}
								}
							}
						}
					}
				}
			}
			
			// Among the local pictures, only the first is linked, to the consult link stored from
			// a content reply.
			if ("draw".equals(bannertype) && position == 0) {
				String consultLink = appl.getConsultLink();
				if (!TextUtils.isEmpty(consultLink)) {
					Intent urlIntent = new Intent(mContext, WebViewActivity.class);
					urlIntent.putExtra("url", consultLink);
					mContext.startActivity(urlIntent);
				}
			}
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Loads remote banner pictures through the Universal Image Loader singleton.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	/**
	 * Receives RequestThread replies on the looper of the thread that created the fragment.
	 * msg.obj is read as the reply's JSON string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// Stops both the refresh and load-more indicators whichever one started the
				// request.
				onLoad();
				dismissLoading();
				LogUtils.e(tag, strJson);
				JSONObject result;
				try {
					result = new JSONObject(strJson);
					int code = result.optInt("code");
					// A reply is used only when its "code" is 200; any other code just disables
					// load-more.
					if (code == 200) {
						reader = result.optJSONObject("data");
						LogUtils.e("data", String.valueOf(reader));
						
						if (reader!=null) {
							String consultLink = reader.optString("consultLink");
							if (!TextUtils.isEmpty(consultLink)) {
								appl.setConsultLink(consultLink);
							}
							JSONArray linkobject = reader.optJSONArray("link");
							// A missing or empty "link" array leaves the current banner as it is.
							// A non-empty one rebuilds httpinfos and switches the carousel to
							// "http" mode.
							if (linkobject != null && linkobject.length() > 0) {
								httpinfos.clear();
								LogUtils.e("linkobject.length()",linkobject.length() + "");
								for (int i = 0; i < linkobject.length(); i++) {
									JSONObject itemobject = linkobject.getJSONObject(i);
									String adPic = itemobject.optString("adPic");
									String adLink = itemobject.optString("adLink");
									LogUtils.e("adPic",adPic);
									ADInfo info = new ADInfo();
									info.setUrl(adPic);
									info.setContent(adLink);
									info.setType("pic"+i);
									httpinfos.add(info);
								}
								LogUtils.e("link",httpinfos.size() + "");
								bannertype = "http";
								mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
							}
							
							
							arr = reader.optJSONArray("data");
							if (arr!=null) {
								// 20 rows are read as a full page: 20 or more enables load-more,
								// 19 or fewer disables it.
								if (arr.length()<20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								// An empty page leaves the rows already shown. A non-empty one
								// replaces the adapter with a new one over these rows.
								if (arr.length()>0) {
									mOneAdapter = new OneAdapter(mContext, arr);
									mXListView.setAdapter(mOneAdapter);
								}
							}
						}else {
							mXListView.setPullLoadEnable(false);
						}
					}else {
						LogUtils.e(tag, "请求数据失败");
						mXListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as unparsable JSON, sends the next load back to page 1.
					ps = 1;
				}
				break;
			// Handles a load-more page the same way as case 0, except that rows are appended to
			// the current adapter and a missing "data" array disables load-more.
			case 1:
				onLoad();
				dismissLoading();
				JSONObject reads;
				try {
					reads = new JSONObject(strJson);
					int code = reads.optInt("code");
					if (code == 200) {
						JSONObject readsjson = reads.optJSONObject("data");
						if (readsjson!=null) {
							String consultLink = readsjson.optString("consultLink");
							if (!TextUtils.isEmpty(consultLink)) {
								appl.setConsultLink(consultLink);
							}
							JSONArray linkobject = readsjson.optJSONArray("link");
							if (linkobject != null && linkobject.length() > 0) {
								httpinfos.clear();
								for (int i = 0; i < linkobject.length(); i++) {
									JSONObject itemobject = linkobject.getJSONObject(i);
									String adPic = itemobject.optString("adPic");
									String adLink = itemobject.optString("adLink");
									ADInfo info = new ADInfo();
									info.setUrl(adPic);
									info.setContent(adLink);
									info.setType("pic"+i);
									
									httpinfos.add(info);
								}
								
								bannertype = "http";
								mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
							}
							
							
							JSONArray addDatas = readsjson.optJSONArray("data");
							if (addDatas!=null) {
								if (addDatas.length()<20) {
									mXListView.setPullLoadEnable(false);
								}else {
									mXListView.setPullLoadEnable(true);
								}
								if (addDatas.length()>0) {
									mOneAdapter.addData(addDatas);
								}
							}else {
								mXListView.setPullLoadEnable(false);
							}
						}
					}else {
						LogUtils.e(tag, "请求数据失败");
						mXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// The page was not read, so the next load-more asks for it again.
					ps--;
				}
				break;
			// Stores the floating phone number and consult link both in this fragment and in Appl.
			// Appl gets a value only when it is non-empty, while the fields always take what the
			// reply holds.
			case 3:
				dismissLoading();
				try {
					JSONObject pm = new JSONObject(strJson);
					int pmcode = pm.optInt("code");
					if(pmcode==200){
						JSONObject pmobject = pm.optJSONObject("data");
						if (pmobject!=null) {
							framephone = pmobject.optString("phone");
							frameconsultlink = pmobject.optString("consultLink");
							if (!TextUtils.isEmpty(framephone)) {
								appl.setFramePhone(framephone);
							}
							if (!TextUtils.isEmpty(frameconsultlink)) {
								appl.setFrameconsultLink(frameconsultlink);
							}
						}
					}else{
						LogUtils.e("ZzActivity", "电话为空");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {
		// A refresh always starts over at page 1 and replaces the list through what 0.
		ps = 1;
		sendWeb(0);
	}

	/**
	 * Called for both reply kinds, so both pull indicators stop together.
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so "pn" names the next page. Case 1 lowers it again if the
		// reply cannot be parsed.
		ps++;
		sendWeb(1);
	}

	/**
	 * Runs the same city lookup as the delayed task in onCreateView, but takes a match only when
	 * its code is non-empty. It updates the label and the stored code without reloading the list.
	 */
	public void setLocation() {

		tv_location.setText(appl.getCityName());
		ppwLocationSelect = PPWLocationSelect.getInstance();
		cityName = appl.getCityName();
		LogUtils.e(tag, "OneFragment:" + cityName);
		
		if (!TextUtils.isEmpty(cityName)) {
			tv_location.setText(cityName);
			List<Map<String, String>> remenlist = PPWLocationSelect.getRemen();
			for (int i = 0; i < remenlist.size(); i++) {
				Map<String, String> itemmap = remenlist.get(i);
				String strname = itemmap.get("key");
				if (strname.equals(cityName)) {
					LogUtils.e(tag,"OneFragment:" + cityName + " value:" + itemmap.get("value"));
					if (!TextUtils.isEmpty(itemmap.get("value"))) {
						appl.setCity(itemmap.get("value"));
						tv_location.setText(" " + cityName);
					}
				}
			}
			List<Map<String, String>> shenglist = PPWLocationSelect.getShengf();
			for (int i = 0; i < shenglist.size(); i++) {
				Map<String, String> itemmaps = shenglist.get(i);
				String strnames = itemmaps.get("key");
				if (strnames.equals(cityName) && !TextUtils.isEmpty(itemmaps.get("value"))) {
					LogUtils.e(tag,"OneFragment:" + cityName + " value:" + itemmaps.get("value"));
					appl.setCity(itemmaps.get("value"));
					tv_location.setText(" " + cityName);
				}
			}
		}else {
			tv_location.setText("北京市");
			appl.setCity("110000");
		}
	}

	/**
	 * 处理版本检查结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject versionObject;
			String jsonStr = (String) msg.obj;
			switch (msg.what) {
			case CHECK_VERSION:// 检查版本信息
				try {
					versionObject = new JSONObject(jsonStr);
					LogUtils.e("CHECK_VERSION", jsonStr);
					int code = versionObject.optInt("code");
					if (code == 200) {
						JSONObject resultobject = versionObject.optJSONObject("data");
						if (resultobject!=null) {
							double version = resultobject.optDouble("version");
							// A missing "version" gives NaN, which passes this check but fails the
							// comparison below, so no update is offered.
							if (version<=0) {
								return;
							}
							String currentversion = MoreUtils.getVersion(mContext);
							// Needs the installed version name to be a plain decimal. For example,
							// server 1.06 against "1.05" offers the update, while equal numbers do
							// nothing.
							double currentver = Double.parseDouble(currentversion);
							if (version!=0&&version>currentver) {
								mUpdateManager = new UpdateManager(mContext);
								mUpdateManager.checkUpdateInfo(resultobject);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	
}
