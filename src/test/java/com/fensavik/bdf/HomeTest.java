/*
 * Robolectric tests of the home screen after a launcher start. Each test calls launch(), which
 * returns once the home list has rows. Tests then click views by id and check the rows, the next
 * started activity, or the latest dialog. Replies come from the server replacement on other
 * threads, so checks wait through waitFor and idle. The rowsAre helper here is also used by
 * ScreensTest and TabsTest. Row counts such as 20 and then 26 are what that server answers: a full
 * first page, then a short second one.
 */
package com.fensavik.bdf;

import static com.fensavik.bdf.Apps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.fragments.OneFragment;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Each tab click needs idle(100) so the fragment switch runs before visibility and selection
	 * are checked.
	 */
	@Test
	public void startsOnHomeAndTabsSwitch() throws Exception {
		MainActivity activity = launch();
		assertTrue(activity.findViewById(R.id.tv_tab_one).isSelected());
		assertTrue(activity.findViewById(R.id.xListView_one).isShown());
		activity.findViewById(R.id.tv_tab_two).performClick();
		idle(100);
		assertTrue(activity.findViewById(R.id.tv_tab_two).isSelected());
		assertTrue(activity.findViewById(R.id.xListView_two).isShown());
		assertFalse(activity.findViewById(R.id.xListView_one).isShown());
		activity.findViewById(R.id.tv_tab_three).performClick();
		idle(100);
		assertTrue(activity.findViewById(R.id.xListView_three).isShown());
		assertFalse(activity.findViewById(R.id.xListView_two).isShown());
	}

	@Test
	public void homeListPagesRefreshesAndOpensRows() throws Exception {
		MainActivity activity = launch();
		final View list = activity.findViewById(R.id.xListView_one);
		assertEquals(20, rows(list));
		assertTrue("a full page of 20 turns load-more on", canLoadMore(list));
		// Items are the server's JSONObjects; row() adds the header count, because the list's own
		// header is child 0.
		JSONObject first = (JSONObject) adapter(list).getItem(0);
		View row = row(list, 0);
		assertEquals(first.getString("title"), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(first.getString("created"), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(first.getString("praiseSum"), ((TextView) row.findViewById(R.id.tv_like)).getText().toString());

		loadMore(list);
		// 20 + 6 rows: a page shorter than 20 must hide the footer, so load-more turns off.
		waitFor(rowsAre(list, 26));
		assertFalse("a short page turns load-more off", canLoadMore(list));

		// pullDown makes 16 moves of 20 px, and each adds (int)(20 / 1.8) = 11 px to the header,
		// 176 px in all. This must pass the header content height so release starts a refresh.
		pullDown(list);
		// The refresh replaces the 26 rows with page 1, so the list is back to 20 and load-more is
		// on again.
		waitFor(rowsAre(list, 20));
		assertEquals("refresh starts again at page 1", first.getString("id"),
				((JSONObject) adapter(list).getItem(0)).getString("id"));
		assertTrue(canLoadMore(list));

		row(list, 0).findViewById(R.id.rl_lay).performClick();
		Intent detail = started(DetailActivity.class);
		assertEquals(first.getString("id"), detail.getStringExtra("id"));
		// Home rows open the detail screen with type "2".
		assertEquals("2", detail.getStringExtra("type"));
	}

	/**
	 * Reusing row 0's view for position 7 must rebind its click, so the tap opens item 7 and not
	 * item 0.
	 */
	@Test
	public void recycledHomeRowOpensItsOwnItem() throws Exception {
		MainActivity activity = launch();
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.xListView_one);
		ListAdapter adapter = adapter(list);
		View recycled = adapter.getView(0, null, list);
		assertSame(recycled, adapter.getView(7, recycled, list));
		recycled.findViewById(R.id.rl_lay).performClick();
		assertEquals(((JSONObject) adapter.getItem(7)).getString("id"),
				started(DetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void bannerShowsServerPicturesAndOpensTheirLinks() throws Exception {
		MainActivity activity = launch();
		ViewGroup cycle = (ViewGroup) activity.findViewById(R.id.ad_view);
		ViewPager pager = (ViewPager) ((ViewGroup) cycle.getChildAt(0)).getChildAt(0);
		// The adapter count shows the server's three banners were loaded in place of the local
		// ones.
		assertEquals("the server's banners replace the two local ones", 3, pager.getAdapter().getCount());
		pager.setCurrentItem(0, false);
		idle(100);
		// After the jump to item 0, each page is tapped and the started WebViewActivity's url is
		// checked.
		page(pager, 1).performClick();
		assertTrue(started(WebViewActivity.class).getStringExtra("url").endsWith("consult.html?ad=2"));
		page(pager, 0).performClick();
		assertEquals("the first banner falls back to the consult link", Appl.getAppIns().getConsultLink(),
				started(WebViewActivity.class).getStringExtra("url"));
		assertNotNull(Appl.getAppIns().getConsultLink());
	}

	/**
	 * Finds a page by its left edge, position times pager width, instead of by child index.
	 */
	private static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	@Test
	public void consultIconsOpenLinkAndPhoneDialog() throws Exception {
		MainActivity activity = launch();
		// The phone number comes from a later reply than the home rows, so the test waits for it
		// first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Appl.getAppIns().getFramePhone() != null;
			}
		});
		String phone = Appl.getAppIns().getFramePhone();
		activity.findViewById(R.id.frame_message).performClick();
		assertEquals(Appl.getAppIns().getFrameconsultLink(), started(WebViewActivity.class).getStringExtra("url"));

		activity.findViewById(R.id.frame_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A full back press, down then up, must leave the phone dialog open; only its cancel or ok
		// views close it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("back does not close the phone dialog", dialog.isShowing());
		dialog.findViewById(R.id.rel_cancel).performClick();
		assertFalse(dialog.isShowing());

		activity.findViewById(R.id.frame_phone).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rel_ok).performClick();
		assertFalse(dialog.isShowing());
		// The call intent is read from the activity's shadow, where the ok view's start is
		// recorded.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	/**
	 * The update dialog's positive button must download a file and then start an install view of
	 * it, with the package-archive type and a non-empty file.
	 */
	@Test
	public void updateDialogDownloadsAndHandsThePackageToTheInstaller() throws Exception {
		launch();
		waitFor(updateDialog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	/**
	 * Replies are handed straight to the home fragment's Handler as message 120. Versions are
	 * unquoted, so they arrive as JSON numbers. Only 1.051 must show a new AlertDialog, and the
	 * check compares the latest dialog with the one before each reply.
	 */
	@Test
	public void updateOnlyForAHigherVersion() throws Exception {
		MainActivity activity = launch();
		waitFor(updateDialog);
		Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		android.os.Handler handler = (android.os.Handler) field(OneFragment.class, "mHandler").get(home);
		String[] versions = { "1.05", "1.049", "0", "1.051" };
		for (int i = 0; i < versions.length; i++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			handler.handleMessage(Message.obtain(handler, 120,
					"{\"code\":200,\"data\":{\"version\":" + versions[i] + ",\"url\":\"x\"}}"));
			assertEquals(versions[i], i == 3, ShadowAlertDialog.getLatestAlertDialog() != before);
		}
	}

	@Test
	public void homeTabResetsTheLauncherBadge() throws Exception {
		launch();
		boolean reset = false;
		// Any recorded broadcast counts if it sets the badge count to 0 for MainActivity's class
		// name.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			reset |= "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())
					&& intent.getIntExtra("badge_count", -1) == 0
					&& MainActivity.class.getName().equals(intent.getStringExtra("badge_count_class_name"));
		}
		assertTrue(reset);
	}

	/**
	 * Holds once any AlertDialog has been shown; it is used to wait for the update dialog.
	 */
	private static Callable<Boolean> updateDialog = new Callable<Boolean>() {
		public Boolean call() {
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		}
	};

	/**
	 * The count is read again on each call, so waitFor can poll it while replies arrive.
	 */
	static Callable<Boolean> rowsAre(final View list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		};
	}
}
