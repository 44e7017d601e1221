/*
 * Sends one request to the server set in the server_url string and delivers the reply text to a
 * Handler. The constructor stores its arguments and starts the thread. run calls request, which
 * builds the address, sends GET or POST and reads the body, then posts the text as msg.obj with
 * the given what. Any IOException, including a status other than 200, becomes a fixed JSON failure
 * string, so the handler always gets a string.
 */
package com.fensavik.bdf.thread;

import android.os.Handler;
import android.os.Message;

import com.fensavik.bdf.Appl;
import com.fensavik.bdf.R;
import com.fensavik.bdf.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求线程：创建即开始，把服务器返回的字符串发给 handler (msg.what = what, msg.obj = 返回内容)
 * type 为 "get" 时用 GET，否则用 POST
 */
public class RequestThread extends Thread {

	/** 网络失败时交给 handler 的返回内容 */
	private static final String FAIL_JSON = "{\"code\":-1,\"msg\":\"网络连接失败\"}";

	private Handler handler;
	private String url;
	private int what;
	private Map<String, Object> params;
	private String type;

	public RequestThread(Handler handler, String url, int what, Map<String, Object> params, String type) {
		this.handler = handler;
		this.url = url;
		this.what = what;
		this.params = params;
		this.type = type;
		start();
	}

	@Override
	public void run() {
		String result;
		try {
			// Any type other than exactly get, including null, sends a POST.
			result = request(url, params, !"get".equals(type));
		} catch (IOException e) {
			LogUtils.e("RequestThread", url + " " + e);
			result = FAIL_JSON;
		}
		// The message is handled on the handler's thread, which is the main thread for the
		// handlers built in activities here.
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
	}

	/**
	 * 请求 服务器地址?url&参数，返回内容
	 */
	public static String request(String url, Map<String, Object> params, boolean post) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Joins encoded pairs with &, so a=1 and b=2 become a=1&b=2, in the map's
				// iteration order.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		String address = Appl.getAppIns().getString(R.string.server_url) + "?" + url;
		// POST keeps the parameters out of the address and sends them as the body; GET appends
		// them after the fixed query with &.
		if (!post && query.length() > 0) {
			address += "&" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// With no params the POST body is empty.
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// A non-200 status becomes an IOException, so callers see it the same as a network
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every exception.
			conn.disconnect();
		}
	}
}
