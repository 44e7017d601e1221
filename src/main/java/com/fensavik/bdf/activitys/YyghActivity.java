/*
 * Submits an appointment form. On a submit click, sendWeb trims the name and phone fields and
 * stops with a toast if either is empty. Otherwise it posts them with the optional city code and
 * device id through RequestThread. The reply reaches the handler on the main thread, which hides
 * the loading dialog and toasts the server's msg text whatever the code.
 */
package com.fensavik.bdf.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 预约挂号：填写姓名和电话提交到服务器
 */
public class YyghActivity extends BaseActivity {

	private static final String tag = "YyghActivity";
	private TextView tv_backfather;
	private EditText et_name, et_phone;
	private Button btn_submit;

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_yygh_activity);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_submit:
			sendWeb();
			break;
		default:
			break;
		}
	}

	private void sendWeb() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// Checked in order, so with both fields empty only the name prompt shows.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
			return;
		}
		Appl appl = Appl.getAppIns();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("phone", phone);
		// city and imei are added only when non-empty, so the server may receive just name and
		// phone.
		if (!TextUtils.isEmpty(appl.getCity())) {
			params.put("city", appl.getCity());
		}
		if (!TextUtils.isEmpty(appl.getDevice_id())) {
			params.put("imei", appl.getDevice_id());
		}
		showLoading();
		// type is post, so RequestThread writes the parameters as a form body and not in the query
		// string.
		new RequestThread(handler, "edition=1.0&interface=Index&api=appointment", 0, params, "post");
	}

	/**
	 * On a network failure RequestThread hands over its fallback JSON, so the toast shows that msg
	 * text; a reply that is not JSON only prints a stack trace.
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
				// optString gives an empty string when msg is missing, so the toast is then blank.
				Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
