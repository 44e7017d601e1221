/*
 * Base for screens built on a fixed setup order. onCreate registers the activity with AppManager
 * and then calls findViews, init and setListeners, so subclasses call setContentView in findViews
 * and may use views in init. Clicks from any view given this as its listener reach widgetClick.
 * One lazily created ProgressDialog backs showLoading and dismissLoading.
 */
package com.fensavik.bdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Activity基类：findViews() → init() → setListeners()，点击交给 widgetClick
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		findViews();
		init();
		setListeners();
	}

	protected abstract void findViews();

	protected abstract void init();

	protected abstract void setListeners();

	protected abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在加载...");
		}
		// Skips show while the activity is finishing, so a late response does not try to open a
		// dialog on a closing window.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away and unregisters, so AppManager keeps no
		// destroyed activity.
		dismissLoading();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
