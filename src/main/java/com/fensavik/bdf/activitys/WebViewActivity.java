/*
 * Displays the page at the url intent extra in a WebView with JavaScript enabled; the back label
 * closes the screen through AppManager.
 */
package com.fensavik.bdf.activitys;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fensavik.bdf.AppManager;
import com.fensavik.bdf.BaseActivity;
import com.fensavik.bdf.R;

/**
 * 网页：显示 "url" 的页面，链接在本页内打开
 */
public class WebViewActivity extends BaseActivity {

	private TextView tv_backfather;
	private WebView webView;

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_webview_activity);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load inside this WebView instead of being
		// passed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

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
