/*
 * Robolectric tests of the screens reached from home: care, treatment, appointment, city choice,
 * detail and web page. The app only records the activities it starts. So each test either opens
 * the recorded intent with open(type, started(type)), or opens the screen directly with an intent
 * it builds. Lists are driven through the shared Apps helpers, and waits on rowsAre cover replies
 * that arrive on other threads.
 */
package com.fensavik.bdf;

import static com.fensavik.bdf.Apps.*;
import static com.fensavik.bdf.HomeTest.rowsAre;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.activitys.HlActivity;
import com.fensavik.bdf.activitys.LocationActivity;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.activitys.YyghActivity;
import com.fensavik.bdf.activitys.ZlActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Each header entry must start its screen. The care list must page from 20 to 26 and refresh
	 * back to 20, and its rows open details with type "6".
	 */
	@Test
	public void headerEntriesOpenCareTreatmentAndAppointment() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.rl_hl).performClick();
		HlActivity hl = open(HlActivity.class, started(HlActivity.class));
		View hlList = hl.findViewById(R.id.xListView_hl);
		waitFor(rowsAre(hlList, 20));
		assertTrue(canLoadMore(hlList));
		loadMore(hlList);
		waitFor(rowsAre(hlList, 26));
		assertFalse(canLoadMore(hlList));
		pullDown(hlList);
		waitFor(rowsAre(hlList, 20));
		JSONObject item = (JSONObject) adapter(hlList).getItem(1);
		row(hlList, 1).findViewById(R.id.frame).performClick();
		Intent detail = started(DetailActivity.class);
		assertEquals(item.getString("id"), detail.getStringExtra("id"));
		assertEquals("6", detail.getStringExtra("type"));
		// The back view must finish the screen.
		hl.findViewById(R.id.tv_backfather).performClick();
		assertTrue(hl.isFinishing());

		activity.findViewById(R.id.rl_zl).performClick();
		ZlActivity zl = open(ZlActivity.class, started(ZlActivity.class));
		View zlList = zl.findViewById(R.id.xListView_zl);
		waitFor(rowsAre(zlList, 20));
		pullDown(zlList);
		// The treatment list holds 20 rows both before and after a refresh, so this wait checks
		// only that a full page is back after the pull.
		idle(100);
		waitFor(rowsAre(zlList, 20));
		zl.findViewById(R.id.frame_message).performClick();
		assertEquals(Appl.getAppIns().getFrameconsultLink(), started(WebViewActivity.class).getStringExtra("url"));

		activity.findViewById(R.id.rl_yy).performClick();
		started(YyghActivity.class);
	}

	/**
	 * Opened without launching home, so the app has no consult link or phone yet. Both icons must
	 * start nothing and open no dialog, which leaves the screen's loading dialog as the latest.
	 */
	@Test
	public void consultIconsDoNothingWithoutALink() throws Exception {
		HlActivity hl = open(HlActivity.class, new Intent());
		Dialog loading = ShadowDialog.getLatestDialog();
		hl.findViewById(R.id.frame_message).performClick();
		hl.findViewById(R.id.frame_phone).performClick();
		assertNull(shadowOf(hl).getNextStartedActivity());
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	/**
	 * Without the launcher intent and after 4.5 s of looper time, the label must show 北京市 and the
	 * city code must be 110000.
	 */
	@Test
	public void cityDefaultsToBeijingAndAPickedCitySetsTheCode() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		idle(4500);
		TextView label = (TextView) activity.findViewById(R.id.tv_location);
		assertEquals("北京市", label.getText().toString().trim());
		assertEquals("110000", Appl.getAppIns().getCity());

		String[][] picks = { { "上海市", "310000" }, { "广东省", "440000" } };
		for (String[] pick : picks) {
			label.performClick();
			LocationActivity location = open(LocationActivity.class, started(LocationActivity.class));
			ListView cities = (ListView) location.findViewById(R.id.lv_city);
			int position = 0;
			// Walks the city list until the item equals the wanted name; a missing name would run
			// past the end.
			while (!pick[0].equals(cities.getItemAtPosition(position))) {
				position++;
			}
			cities.performItemClick(null, position, position);
			assertTrue(location.isFinishing());
			// Cycling MainActivity through stop and restart is what makes it read the picked city
			// again; the check comes after resume.
			controller.pause().stop().restart().start().resume();
			assertEquals(pick[0], label.getText().toString().trim());
			assertEquals(pick[1], Appl.getAppIns().getCity());
		}
		final View list = activity.findViewById(R.id.xListView_one);
		// A refresh after the last pick must bring a consult link that ends with that pick's code,
		// 440000.
		pullDown(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Appl.getAppIns().getConsultLink().endsWith("city=440000");
			}
		});
	}

	@Test
	public void detailShowsTheItemAndCountsTheView() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctype", "3");
		// The item is taken from the server replacement directly, not from a screen, so its view
		// count can be compared after the detail has loaded.
		JSONObject item = server("edition=1.0&interface=Vitiligo&api=contents", params)
				.getJSONObject("data").getJSONArray("data").getJSONObject(3);
		final DetailActivity detail = open(DetailActivity.class,
				new Intent().putExtra("id", item.getString("id")).putExtra("type", "2"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_title)).length() > 0;
			}
		});
		assertEquals(item.getString("title"), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(item.getString("created"), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_content)).length() > 0);
		JSONObject after = server("edition=1.0&interface=Vitiligo&api=contents", params)
				.getJSONObject("data").getJSONArray("data").getJSONObject(3);
		// Opening the detail must raise the item's seeSum on the server by exactly 1.
		assertEquals(item.getInt("seeSum") + 1, after.getInt("seeSum"));
	}

	@Test
	public void detailOfAnUnknownItemStaysEmpty() throws Exception {
		// An id the server does not know must leave the title empty after 1.5 s, and must not
		// close the screen.
		DetailActivity detail = open(DetailActivity.class, new Intent().putExtra("id", "999999").putExtra("type", "2"));
		idle(1500);
		assertEquals(0, ((TextView) detail.findViewById(R.id.tv_title)).length());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void webScreenShowsTheUrl() throws Exception {
		String url = "http://localhost:18765/files/consult.html?city=310000";
		WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("url", url));
		// The WebView must load the intent's url unchanged.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.tv_backfather).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void appointmentRefusesAnEmptyFieldAndSendsAFullForm() throws Exception {
		YyghActivity yygh = open(YyghActivity.class, new Intent());
		EditText name = (EditText) yygh.findViewById(R.id.et_name);
		EditText phone = (EditText) yygh.findViewById(R.id.et_phone);
		View submit = yygh.findViewById(R.id.btn_submit);
		// Each missing field is caught in order, name before phone, and each shows its own toast.
		submit.performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		submit.performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		idle(500);
		// If a request had been sent, its reply toast would replace this one within the 500 ms.
		assertEquals("nothing was sent", "请输入电话", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		submit.performClick();
		// With both fields filled, the test waits for the success toast the server's reply
		// produces.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "预约成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

}
