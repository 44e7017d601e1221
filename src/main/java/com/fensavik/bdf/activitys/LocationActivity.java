/*
 * Lets the user pick a region name from one list. init puts the hot-city names from
 * PPWLocationSelect first and the province-level names after them. A tap stores the chosen name in
 * Appl and closes the screen, and MainActivity's onRestart then calls setLocation on its first
 * tab.
 */
package com.fensavik.bdf.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavik.bdf.AppManager;
import com.fensavik.bdf.Appl;
import com.fensavik.bdf.BaseActivity;
import com.fensavik.bdf.R;
import com.fensavik.bdf.popwindow.PPWLocationSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 城市选择：先热门城市，后省份，选中后保存城市名并返回
 */
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_backfather;
	private ListView lv_city;
	/**
	 * Names share positions with the list rows, so onItemClick reads the name at the tapped
	 * position; a name present in both source lists appears twice.
	 */
	private List<String> names = new ArrayList<String>();

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_location_activity);
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	@Override
	protected void init() {
		for (Map<String, String> item : PPWLocationSelect.getRemen()) {
			names.add(item.get("key"));
		}
		for (Map<String, String> item : PPWLocationSelect.getShengf()) {
			names.add(item.get("key"));
		}
		lv_city.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		lv_city.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the name is saved here; the city code read by requests is left as it was.
		Appl.getAppIns().setCityName(names.get(position));
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.tv_backfather) {
			AppManager.getAppManager().finishActivity(this);
		}
	}
}
