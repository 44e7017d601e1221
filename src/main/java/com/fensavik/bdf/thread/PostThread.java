/*
 * Runs one POST through RequestThread.request on its own thread, which the constructor starts. It
 * reports on that worker thread: onFail for any IOException, onSuccess with the body otherwise.
 */
package com.fensavik.bdf.thread;

import java.io.IOException;
import java.util.Map;

/**
 * POST 请求线程：创建即开始，结果通过 RequestResult 回调 (在子线程中)
 */
public class PostThread extends Thread {

	public interface RequestResult {
		void onSuccess(String result);

		void onFail();
	}

	private String url;
	private Map<String, Object> params;
	private RequestResult requestResult;

	public PostThread(String url, Map<String, Object> params, RequestResult requestResult) {
		this.url = url;
		this.params = params;
		this.requestResult = requestResult;
		start();
	}

	@Override
	public void run() {
		String result;
		try {
			result = RequestThread.request(url, params, true);
		} catch (IOException e) {
			requestResult.onFail();
			return;
		}
		// Callbacks run off the main thread, so they must not touch views directly.
		requestResult.onSuccess(result);
	}
}
