/*
 * Shows JSON objects as list rows of a picture and a title, and each row opens DetailActivity with
 * the item's id and type 6. The array given to the constructor is kept as is. setData swaps that
 * array and addData appends into it, and each then calls notifyDataSetChanged so the list redraws.
 * getView reuses rows through a ViewHolder stored as the view's tag.
 */
package com.fensavik.bdf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.imageloaders.RotateImageViewAware;
import com.fensavik.bdf.imageloaders.UniversalImageLoadTool;
import com.fensavik.bdf.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HlAdapter extends BaseAdapter{
	private Context mContext;
	private JSONArray dataArray;
	private String TAG = "ShouyeAdapter";

	/**
	 * dataArray is stored by reference, so appends made through addData also show up in the
	 * caller's array.
	 */
	public HlAdapter(Context context,JSONArray dataArray){
		this.mContext = context;
		this.dataArray = dataArray;
	}

	/**
	 * A null array is replaced with an empty one, so getCount returns 0.
	 */
	public void setData(JSONArray dataArray){
		this.dataArray = dataArray;
		if (dataArray == null) {
			this.dataArray = new JSONArray();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the entries of the new page in order; a null page leaves the data and the list
	 * unchanged.
	 */
	public void addData(JSONArray dataArray){
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				this.dataArray.put(dataArray.optJSONObject(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject returns null for a position that holds no JSON object.
		return dataArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hl, null);
			// The holder tags itself on convertView, and that tag is what the else branch reads
			// back.
			viewHolder = new ViewHolder(convertView, position, getItem(position));
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The id is captured on each bind and the click listener below is replaced each time, so a
		// recycled row opens the item it shows now.
		final String id = getItem(position).optString("id");
		//图片
		// The default picture goes first, so a row without one drops the last item's.
		UniversalImageLoadTool.disPlay("", new RotateImageViewAware(viewHolder.img, ""), R.drawable.loading);
		// Only the first entry of pic is loaded; a missing or empty entry leaves the loading
		// picture in place.
		JSONArray picjson = getItem(position).optJSONArray("pic");
		if (picjson != null) {
			if (picjson.length() >0) {
		        try {
		        	String imagePath = (String) picjson.get(0);
		        	if (!TextUtils.isEmpty(imagePath)) {
		    			UniversalImageLoadTool.disPlay(imagePath,new RotateImageViewAware(viewHolder.img,imagePath), R.drawable.loading);
		    		}else {
		    			LogUtils.e("OneAdapter", "imagePath 图片地址为空");
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			LogUtils.e("OneAdapter", "imagePath 图片地址为空");
		}
		//标题
		String title = getItem(position).optString("title");
		if (!TextUtils.isEmpty(title)) {
			viewHolder.tv_title.setText(title);
		}else {
			viewHolder.tv_title.setText("");
		}
		viewHolder.frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", "6");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * viewHolder
	 */
	static class ViewHolder {
		ImageView img;
		//标题
		TextView tv_title;

		FrameLayout frame;

		public ViewHolder (View view,int position,JSONObject dataObj) {
			img = (ImageView) view.findViewById(R.id.img);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			frame = (FrameLayout) view.findViewById(R.id.frame);
			view.setTag(this);
		}
	}
}
