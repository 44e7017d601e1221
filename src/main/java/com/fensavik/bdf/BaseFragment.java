/*
 * Base for fragments. onAttach keeps the host activity in mContext, and onViewCreated runs
 * initViews, initListeners and initData in that order, so data loading can rely on views and
 * listeners already being set. Clicks reach widgetClick, and a lazily created ProgressDialog on
 * the host activity backs showLoading and dismissLoading.
 */
package com.fensavik.bdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：视图创建后依次调用 initViews() → initListeners() → initData()，点击交给 widgetClick
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mContext;
	private ProgressDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListeners();
		initData();
	}

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();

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
			loadingDialog = new ProgressDialog(mContext);
			loadingDialog.setMessage("正在加载...");
		}
		// mContext comes from onAttach, so this must be called only while attached; showing is
		// skipped while the host is finishing.
		if (!loadingDialog.isShowing() && !mContext.isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
