/*
 * Adds pull-down refresh and pull-up load-more to a ListView. A header, added first and so counted
 * as header 0, grows taller while the finger drags down from the top. A footer, added on the first
 * setAdapter, grows its bottom margin while the finger drags up at the end. onTouchEvent measures
 * each drag and, on release, calls the listener's onRefresh or onLoadMore once a threshold is
 * passed. The caller must then call stopRefresh or stopLoadMore, which clear the busy flags and
 * collapse the header or footer.
 */
package com.fensavik.bdf.xlistviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavik.bdf.R;

/**
 * 支持下拉刷新、上拉加载更多的 ListView.
 * Its own header is header 0, so item positions count it (use position - getHeaderViewsCount()).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// Finger moves this many pixels per pixel of header / footer growth.
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no drag is being tracked; each release or cancel resets it, and the next event
	 * seeds it.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The header content's fixed layout height in pixels: passing it on release starts a refresh,
	 * and a running refresh holds the header at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	/**
	 * 50dp in pixels, the footer margin a release must pass to load more; at density 3.0 it is 150
	 * px.
	 */
	private int mFooterDelta;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The threshold comes from layout params, so the header content needs a fixed pixel height
		// in its layout.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setRefreshTime("");
		// The header is added unselectable, so it never shows as a row that can be picked.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off with the footer content hidden, until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 第一次设置 adapter 时加入底部, 使其在所有行之后
		if (!mFooterAdded) {
			// The flag keeps a later setAdapter call from adding the footer a second time.
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			// Collapsing the header here keeps a disabled refresh from leaving an opened header on
			// screen.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Resetting the margin keeps a footer that was being pulled when the setting changed from
		// staying stretched.
		setFooterMargin(0);
		updateFooterHint();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		// Collapses to 0 even while the finger is still down; the next drag grows the header from
		// there.
		setHeaderHeight(0);
		updateHeaderHint();
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterMargin(0);
		updateFooterHint();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time,
				time == null ? "" : time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the first event seen is not ACTION_DOWN, seeding mLastY here makes that event's dy
		// 0 instead of a jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive when the finger moves down.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = getHeaderHeight();
			int margin = getFooterMargin();
			// The header grows only at the top of the list, only when it is already open or the
			// finger moves down, and only while the footer is not being pulled. A 36 px move down
			// adds 36 / 1.8 = 20 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0) && margin == 0) {
				setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
				updateHeaderHint();
				// Holding the selection at 0 keeps the list pinned to its top while the header
				// takes up the drag.
				setSelection(0);
			} else if (mEnablePullLoad && mFooterAdded && getLastVisiblePosition() == getCount() - 1
					&& (margin > 0 || dy < 0)) {
				// dy is negative when pulling up, so it is negated: a 90 px move up adds 50 px of
				// margin.
				setFooterMargin(margin + (int) (-dy / PULL_RATIO));
				updateFooterHint();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
				startRefresh();
			} else {
				// A running refresh keeps the header open but no taller than its content;
				// otherwise it collapses to 0.
				setHeaderHeight(mPullRefreshing ? Math.min(getHeaderHeight(), mHeaderHeight) : 0);
			}
			if (getFooterMargin() > mFooterDelta) {
				// startLoadMore itself ignores the release when load-more is off or a load is
				// already running.
				startLoadMore();
			}
			// The footer margin always drops back to 0 on release, whether or not a load started.
			setFooterMargin(0);
			updateFooterHint();
			break;
		default:
			break;
		}
		// The list still gets every event, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		updateHeaderHint();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Footer clicks and drag releases both come here; the guard allows one onLoadMore until
		// stopLoadMore clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooterHint();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Upward drags on an open header can ask for a negative height; it is clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHint() {
		// Loading wins over ready, and ready over normal, so a running refresh never shows the
		// release hint.
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (getHeaderHeight() > mHeaderHeight) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterMargin() {
		// The cast requires the footer content to sit directly inside a LinearLayout in the footer
		// layout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHint() {
		if (mPullLoading) {
			mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		} else if (getFooterMargin() > mFooterDelta) {
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}
}
