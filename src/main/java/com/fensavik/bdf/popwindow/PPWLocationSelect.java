/*
 * Supplies the region choices as static tables turned into lists of maps, where each row becomes a
 * map with the name under key and the code under value. getRemen and getShengf build a new list on
 * every call, so callers may change the result freely. LocationActivity shows the hot list first
 * and the province-level list after it.
 */
package com.fensavik.bdf.popwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择数据：热门城市和省份，每项 {"key": 名称, "value": 行政区划代码}
 */
public class PPWLocationSelect {

	/**
	 * Created lazily by getInstance; the list methods are static and need no instance.
	 */
	private static PPWLocationSelect instance;

	/**
	 * Each row is {name, code}; toList reads indexes 0 and 1 only.
	 */
	private static final String[][] REMEN = { { "北京市", "110000" }, { "上海市", "310000" },
			{ "广州市", "440100" }, { "深圳市", "440300" }, { "天津市", "120000" }, { "重庆市", "500000" },
			{ "杭州市", "330100" }, { "南京市", "320100" }, { "武汉市", "420100" }, { "成都市", "510100" } };

	private static final String[][] SHENGF = { { "北京市", "110000" }, { "天津市", "120000" },
			{ "河北省", "130000" }, { "山西省", "140000" }, { "内蒙古自治区", "150000" }, { "辽宁省", "210000" },
			{ "吉林省", "220000" }, { "黑龙江省", "230000" }, { "上海市", "310000" }, { "江苏省", "320000" },
			{ "浙江省", "330000" }, { "安徽省", "340000" }, { "福建省", "350000" }, { "江西省", "360000" },
			{ "山东省", "370000" }, { "河南省", "410000" }, { "湖北省", "420000" }, { "湖南省", "430000" },
			{ "广东省", "440000" }, { "广西壮族自治区", "450000" }, { "海南省", "460000" }, { "重庆市", "500000" },
			{ "四川省", "510000" }, { "贵州省", "520000" }, { "云南省", "530000" }, { "西藏自治区", "540000" },
			{ "陕西省", "610000" }, { "甘肃省", "620000" }, { "青海省", "630000" }, { "宁夏回族自治区", "640000" },
			{ "新疆维吾尔自治区", "650000" }, { "台湾省", "710000" }, { "香港特别行政区", "810000" },
			{ "澳门特别行政区", "820000" } };

	public static PPWLocationSelect getInstance() {
		if (instance == null) {
			instance = new PPWLocationSelect();
		}
		return instance;
	}

	/**
	 * 热门城市
	 */
	public static List<Map<String, String>> getRemen() {
		return toList(REMEN);
	}

	/**
	 * 省份、直辖市、自治区和特别行政区
	 */
	public static List<Map<String, String>> getShengf() {
		return toList(SHENGF);
	}

	/**
	 * A row shorter than two entries throws ArrayIndexOutOfBoundsException; extra entries in
	 * longer rows are ignored.
	 */
	private static List<Map<String, String>> toList(String[][] items) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String[] item : items) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", item[0]);
			map.put("value", item[1]);
			list.add(map);
		}
		return list;
	}
}
