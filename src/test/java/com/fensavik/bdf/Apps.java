package com.fensavik.bdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fensavik.bdf.thread.RequestThread;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: start the app as the launcher does, let the main looper run while the server
 * replacement answers, and read what the screens show.
 */
public class Apps {

	/** Launches MainActivity from the launcher intent and waits for the home list. */
	public static MainActivity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(activity.findViewById(R.id.xListView_one)) > 0;
			}
		});
		return activity;
	}

	/** Taps a tab of the launched app and waits for its list's first page of 20. */
	public static View tab(MainActivity activity, int tab, int list) throws Exception {
		activity.findViewById(tab).performClick();
		idle(100);
		final View listView = activity.findViewById(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(listView) == 20;
			}
		});
		return listView;
	}

	/** A private field of the app's code, for a reply a test hands to its Handler. */
	public static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Starts the activity an intent names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app started, checked against the expected screen. */
	public static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no start of " + type.getSimpleName(), intent != null
				&& type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Runs the main looper (and its clock) for a while. */
	public static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds (replies come from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) {
				return;
			}
			idle(100);
		}
		assertTrue("timed out", condition.call());
	}

	public static ListAdapter adapter(View list) {
		return ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
	}

	public static int rows(View list) {
		return adapter(list).getCount();
	}

	/** The row view the list shows for the adapter's position. */
	public static View row(View list, int position) {
		ListView listView = (ListView) list;
		return listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
	}

	/** Taps the list's footer ("查看更多"), which loads the next page. */
	public static void loadMore(View list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Drags the list down from its top and lets go, which refreshes it. */
	public static void pullDown(View list) {
		long t = System.currentTimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 330; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 330, 0));
	}

	public static boolean canLoadMore(View list) {
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Asks the server replacement directly, as the app's requests do. */
	public static JSONObject server(String url, Map<String, Object> params) throws Exception {
		return new JSONObject(RequestThread.request(url, params, false));
	}
}
