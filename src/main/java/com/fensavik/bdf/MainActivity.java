/*
 * Hosts the three tab fragments in one container. onCreate builds the tab labels and fragments and
 * shows tab 0, and each tab click calls showTab, which hides the current fragment and shows or
 * first adds the chosen one. onRestart calls setLocation on the first fragment once its view
 * exists.
 */
package com.fensavik.bdf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fensavik.bdf.fragments.OneFragment;
import com.fensavik.bdf.fragments.ThreeFragment;
import com.fensavik.bdf.fragments.TwoFragment;

/**
 * 主界面：首页、专家、资讯三个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private OneFragment mOneFragment;
	private TwoFragment mTwoFragment;
	private ThreeFragment mThreeFragment;
	private TextView[] tabs;
	/**
	 * Fragment now visible; null only before the first showTab, when there is nothing to hide.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_one),
				(TextView) findViewById(R.id.tv_tab_two), (TextView) findViewById(R.id.tv_tab_three) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mOneFragment = new OneFragment();
		mTwoFragment = new TwoFragment();
		mThreeFragment = new ThreeFragment();
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * 切换标签：第一次显示时添加，其余隐藏
	 */
	private void showTab(int index) {
		// Any index other than 0 or 1 maps to the third fragment; clicks pass only 0, 1 or 2.
		Fragment fragment = index == 0 ? mOneFragment : index == 1 ? mTwoFragment : mThreeFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// Adding only once keeps each fragment's view and state across switches, and avoids adding
		// the same fragment twice.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fl_content, fragment);
		}
		transaction.commit();
		current = fragment;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	/**
	 * 从城市选择等界面回来时更新首页的城市
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// getView is null until the fragment's view has been created, so setLocation is skipped
		// before then.
		if (mOneFragment.getView() != null) {
			mOneFragment.setLocation();
		}
	}
}
