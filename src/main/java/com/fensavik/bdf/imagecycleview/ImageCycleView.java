/*
 * Builds a banner carousel in code: a FrameLayout holds a ViewPager with a dot row pinned to its
 * bottom centre. setImageResources copies the list, makes one dot per entry, installs a new
 * adapter and restarts paging from 0, and the page listener keeps the highlighted dot in step. A
 * Runnable on the main-thread Handler advances one page every CYCLE_DELAY, scheduled only while
 * the view is attached to a window. The listener loads network pictures and receives clicks.
 */
package com.fensavik.bdf.imagecycleview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensavik.bdf.bean.ADInfo;

import java.util.ArrayList;

/**
 * 广告轮播: ViewPager 显示图片, 底部小圆点指示当前页, 每 3 秒自动翻页.
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Callbacks given to setImageResources: displayImage loads a picture into a page when the type
	 * is not draw, and onImageClick reports the tapped entry and its position.
	 */
	public static interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}

	private static final long CYCLE_DELAY = 3000;
	private static final int DOT_ON = Color.WHITE;
	/**
	 * Half-transparent white: alpha 0x80 over white RGB.
	 */
	private static final int DOT_OFF = 0x80FFFFFF;

	private final ViewPager mViewPager;
	private final LinearLayout mDots;
	/**
	 * Bound to the main looper so page changes from mCycle run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private String mType;
	private boolean mAttached = false;

	// 自动翻到下一页, 到最后一页后回到第 0 页
	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// Wraps with modulo, so with 3 pictures the pages go 0, 1, 2, 0. With 0 or 1 pictures
			// it does not move but still reposts itself, so the loop runs until removeCallbacks.
			int count = mInfos.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	/**
	 * Only this two-argument constructor exists, which layout inflation uses.
	 */
	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager = new ViewPager(context);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(HORIZONTAL);
		FrameLayout.LayoutParams dotsLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// dp scales by screen density, so 8 becomes 16 pixels at density 2.0.
		dotsLp.bottomMargin = dp(8);
		frame.addView(mDots, dotsLp);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** Replaces all pictures and restarts from page 0. */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener,
			String type) {
		// A copy, so later changes to the caller's list do not change pages or dots; null becomes
		// an empty list with no pages and no dots.
		mInfos = infoList == null ? new ArrayList<ADInfo>() : new ArrayList<ADInfo>(infoList);
		mListener = listener;
		mType = type;
		// Old dots go first so the dot count always equals the size of mInfos; selectDot relies on
		// the indexes matching pages.
		mDots.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mDots.addView(dot, lp);
		}
		// A fresh adapter each time, since each adapter holds the list it was built with.
		mViewPager.setAdapter(new CycleAdapter(mInfos));
		mViewPager.setCurrentItem(0, false);
		selectDot(0);
		// Resets the timer so the first automatic move comes a full delay after new pictures are
		// set.
		restartCycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		// Stops the loop so a detached view does not keep reposting to the handler.
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	private void restartCycle() {
		// Removing first keeps at most one pending mCycle, however often this is called; when not
		// attached, onAttachedToWindow starts it later.
		mHandler.removeCallbacks(mCycle);
		if (mAttached) {
			mHandler.postDelayed(mCycle, CYCLE_DELAY);
		}
	}

	private void selectDot(int index) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// An index past the last dot, such as 0 with no dots, leaves every dot off.
			mDots.getChildAt(i).setBackgroundColor(i == index ? DOT_ON : DOT_OFF);
		}
	}

	private int dp(int value) {
		// Adds 0.5 to round to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
		// pixels.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class CycleAdapter extends PagerAdapter {

		private final ArrayList<ADInfo> infos;

		CycleAdapter(ArrayList<ADInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so each page view is its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = infos.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With type draw, url holds a drawable resource id as text and is parsed; otherwise
			// the listener loads it.
			if ("draw".equals(mType)) {
				try {
					imageView.setImageResource(Integer.parseInt(info.getUrl()));
				} catch (NumberFormatException e) {
					// 不是资源 id, 不显示
				}
			} else if (mListener != null) {
				mListener.displayImage(info.getUrl(), imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is captured per page and is the index into the list given to
						// setImageResources.
						mListener.onImageClick(info, position, v);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
