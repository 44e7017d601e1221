/*
 * Robolectric tests of the experts tab and the news tab after a launcher start. tab() clicks a tab
 * and waits for its list's first page of 20. Some tests build adapters or call getView directly to
 * exercise row recycling. Some hand replies straight to a fragment's Handler, found by reflection.
 * Server counts are checked through the server replacement.
 */
package com.fensavik.bdf;

import static com.fensavik.bdf.Apps.*;
import static com.fensavik.bdf.HomeTest.rowsAre;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.adapter.ThridRightAdapter;
import com.fensavik.bdf.adapter.TwoAdapter;
import com.fensavik.bdf.fragments.TwoFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * An expert row shows the name, first accomplishment and adept text. Its phone button leads
	 * through the dialog's ok view to a call of that expert's phone, and its online button opens
	 * their consultLink.
	 */
	@Test
	public void expertsListCallsAndConsults() throws Exception {
		MainActivity activity = launch();
		View list = tab(activity, R.id.tv_tab_two, R.id.xListView_two);
		JSONObject expert = (JSONObject) adapter(list).getItem(0);
		View row = row(list, 0);
		assertEquals(expert.getString("name"), text(row, R.id.tv_name));
		assertEquals(expert.getJSONArray("accomplishments").getString(0), text(row, R.id.tv_type));
		assertEquals(expert.getString("adept"), text(row, R.id.tv_content));

		row.findViewById(R.id.btn_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rel_ok).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + expert.getString("phone"), call.getDataString());

		row.findViewById(R.id.btn_online).performClick();
		assertEquals(expert.getString("consultLink"), started(WebViewActivity.class).getStringExtra("url"));

		loadMore(list);
		// The second page has 4 experts, so the list ends at 24 and load-more turns off.
		waitFor(rowsAre(list, 24));
		assertFalse(canLoadMore(list));
	}

	@Test
	public void recycledExpertRowShowsNothingOfTheLastExpert() throws Exception {
		MainActivity activity = launch();
		ViewGroup list = (ViewGroup) tab(activity, R.id.tv_tab_two, R.id.xListView_two);
		// The second expert has only an id, so a row reused for it must show nothing left over
		// from the first.
		TwoAdapter experts = new TwoAdapter(activity,
				new JSONArray().put(adapter(list).getItem(0)).put(new JSONObject().put("id", "x")));
		View row = experts.getView(0, null, list);
		Drawable photo = ((ImageView) row.findViewById(R.id.img_tx)).getDrawable();
		assertSame(row, experts.getView(1, row, list));
		assertEquals("", text(row, R.id.tv_name));
		assertEquals("", text(row, R.id.tv_type));
		assertEquals("", text(row, R.id.tv_content));
		// The photo must be replaced too, not only the texts.
		assertNotSame(photo, ((ImageView) row.findViewById(R.id.img_tx)).getDrawable());
	}

	@Test
	public void expertsLoadMoreAfterAnUnreadableReplyAsksThatPageAgain() throws Exception {
		MainActivity activity = launch();
		View list = tab(activity, R.id.tv_tab_two, R.id.xListView_two);
		// Reflection reaches TwoFragment's handler through MainActivity's mTwoFragment field.
		Handler handler = (Handler) field(TwoFragment.class, "handler").get(field(MainActivity.class, "mTwoFragment").get(activity));
		loadMore(list);
		// Polls up to 2000 × 10 ms for the real reply to be queued as message 1, then removes it.
		for (int i = 0; i < 2000 && !handler.hasMessages(1); i++) {
			Thread.sleep(10);
		}
		handler.removeMessages(1);
		// An HTML body in place of JSON must leave the 20 rows alone.
		handler.handleMessage(Message.obtain(handler, 1, "<html>502 Bad Gateway</html>"));
		assertEquals(20, rows(list));
		loadMore(list);
		// The next load-more must ask for the same page again, so the list ends at 24, not beyond.
		waitFor(rowsAre(list, 24));
	}

	@Test
	public void newsItemWithoutShowtypeOrPictureShowsAndOpens() throws Exception {
		MainActivity activity = launch();
		ViewGroup list = (ViewGroup) tab(activity, R.id.tv_tab_three, R.id.xListView_three);
		ThridRightAdapter news = (ThridRightAdapter) adapter(list);
		// The added item lacks showtype and picture; as the 21st item, it is row 20.
		news.addData(new JSONArray().put(new JSONObject().put("id", "x").put("title", "无图")));
		View row = news.getView(20, null, list);
		// With no showtype, the row must still build, using the layout_one layout.
		assertEquals("无图", text(row, R.id.tv_title_one));
		row.findViewById(R.id.layout_one).performClick();
		assertEquals("x", started(DetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void newsRowsUseTheirShowtypeLayoutAndOpenTheirItem() throws Exception {
		MainActivity activity = launch();
		ViewGroup list = (ViewGroup) tab(activity, R.id.tv_tab_three, R.id.xListView_three);
		ListAdapter adapter = adapter(list);
		Map<String, Integer> layouts = new HashMap<String, Integer>();
		// Maps each showtype to the root view id that its row layout must contain.
		layouts.put("1", R.id.layout_thrid);
		layouts.put("2", R.id.layout_one);
		layouts.put("3", R.id.layout_two);
		// One reuse slot per view type. This requires getItemViewType to return 0 to 2, so each
		// row gets a view last built for a row of the same type.
		View[] recycled = new View[3];
		for (int i = 0; i < 6; i++) {
			JSONObject item = (JSONObject) adapter.getItem(i);
			int type = adapter.getItemViewType(i);
			View view = adapter.getView(i, recycled[type], list);
			recycled[type] = view;
			View root = view.findViewById(layouts.get(item.getString("showtype")));
			assertNotNull("showtype " + item.getString("showtype"), root);
			root.performClick();
			// Every layout's root must open the detail of its own item.
			assertEquals("row " + i, item.getString("id"), started(DetailActivity.class).getStringExtra("id"));
		}
		loadMore(list);
		waitFor(rowsAre(list, 26));
	}

	@Test
	public void newsLikeReachesTheServer() throws Exception {
		MainActivity activity = launch();
		View list = tab(activity, R.id.tv_tab_three, R.id.xListView_three);
		final JSONObject item = (JSONObject) adapter(list).getItem(0);
		// The like count is read from the server before the click, so the wait can look for
		// exactly one more.
		final int likes = praise(item.getString("id"));
		View row = row(list, 0);
		// The like view's id depends on the row's layout, so each of the three ids is tried in
		// turn.
		View zan = row.findViewById(R.id.line_zan) != null ? row.findViewById(R.id.line_zan)
				: row.findViewById(R.id.line_zan_two) != null ? row.findViewById(R.id.line_zan_two)
				: row.findViewById(R.id.line_zan_three);
		zan.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return praise(item.getString("id")) == likes + 1;
			}
		});
	}

	/**
	 * Scans the ctype 2 contents reply for the id and returns its praiseSum; an id missing from
	 * that reply fails the test.
	 */
	private static int praise(String id) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctype", "2");
		JSONArray items = server("edition=1.0&interface=Vitiligo&api=contents", params)
				.getJSONObject("data").getJSONArray("data");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i).getInt("praiseSum");
			}
		}
		throw new AssertionError("no item " + id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
