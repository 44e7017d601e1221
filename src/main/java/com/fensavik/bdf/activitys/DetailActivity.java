/*
 * Shows one content item fetched from the server. init builds GET parameters from the intent
 * extras id and type, plus the city code held in Appl when set, shows the loading dialog and
 * starts a RequestThread. The reply comes back through the handler, which hides the dialog and
 * fills the title, time and body views from the data object when code is 200.
 */
package com.fensavik.bdf.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensavik.bdf.AppManager;
import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.thread.RequestThread;
import com.fensavik.bdf.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情：按 "id" 和 "type" 向服务器请求一条内容，显示标题、时间和正文
 */
public class DetailActivity extends BaseActivity {

	private static final String tag = "DetailActivity";
	private TextView tv_backfather, tv_title, tv_time, tv_content;

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_detail_activity);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void init() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("type", getIntent().getStringExtra("type"));
		if (!TextUtils.isEmpty(Appl.getAppIns().getCity())) {
			params.put("city", Appl.getAppIns().getCity());
		}
		showLoading();
		// The thread starts itself in its constructor; the handler does not check msg.what and
		// treats every message as this reply.
		new RequestThread(handler, "edition=1.0&interface=Vitiligo&api=contentDetail", 0, params, "get");
	}

	/**
	 * Created on the main thread, so messages from RequestThread run here, where views can be
	 * touched. A network failure arrives as a JSON string whose code is -1, which takes the else
	 * branch and is only logged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoading();
			String strJson = (String) msg.obj;
			LogUtils.e(tag, strJson);
			try {
				JSONObject result = new JSONObject(strJson);
				// optInt yields 0 when code is missing, so such replies count as failures.
				if (result.optInt("code") == 200) {
					JSONObject data = result.optJSONObject("data");
					// A reply with code 200 but no data object leaves the views empty.
					if (data != null) {
						tv_title.setText(data.optString("title"));
						tv_time.setText(data.optString("created"));
						tv_content.setText(data.optString("content"));
					}
				} else {
					LogUtils.e(tag, "请求数据失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.tv_backfather) {
			AppManager.getAppManager().finishActivity(this);
		}
	}
}
