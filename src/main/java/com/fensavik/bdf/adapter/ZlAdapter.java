/*
 * Reuses HlAdapter unchanged for the treatment list, passing the context and JSON array through.
 */
package com.fensavik.bdf.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 治疗列表适配器，与护理列表相同
 */
public class ZlAdapter extends HlAdapter {

	public ZlAdapter(Context context, JSONArray dataArray) {
		super(context, dataArray);
	}
}
