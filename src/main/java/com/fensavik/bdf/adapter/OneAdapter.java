/*
 * Shows JSON objects as list rows with a round picture, title, creation time and praise count, and
 * each row opens DetailActivity with the item's id and type 2. setData swaps the backing array and
 * addData appends into it, and both then call notifyDataSetChanged. The click listener is made
 * once per inflated row inside the ViewHolder and reads the holder's jsonObject at click time,
 * which is why getView refreshes that field on every bind. sendLike posts a fixed query and only
 * logs the answer.
 */
package com.fensavik.bdf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.imageloaders.RotateImageViewAware;
import com.fensavik.bdf.imageloaders.UniversalImageLoadTool;
import com.fensavik.bdf.thread.PostThread;
import com.fensavik.bdf.utils.LogUtils;
import com.fensavik.bdf.viewutils.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneAdapter extends BaseAdapter{
	private Context mContext;
	private JSONArray dataArray;
	private String TAG = "ThridLeftAdapter";

	/**
	 * The given array is kept by reference; addData later appends into it.
	 */
	public OneAdapter(Context context,JSONArray dataArray){
		this.mContext = context;
		this.dataArray = dataArray;
	}

	/**
	 * null becomes an empty array, so getCount returns 0 instead of failing.
	 */
	public void setData(JSONArray dataArray){
		this.dataArray = dataArray;
		if (dataArray == null) {
			this.dataArray = new JSONArray();
		}
		notifyDataSetChanged();
	}

	/**
	 * Entries are appended one by one in order; a null page changes nothing and skips the redraw.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onelist, null);
			// The holder starts with this position's item and tags itself on the view; reused rows
			// get their holder back from the tag.
			viewHolder = new ViewHolder(convertView, position, getItem(position));
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The holder keeps the item this row shows now, so a recycled row opens its own item.
		viewHolder.jsonObject = getItem(position);
		//标题
		String title = getItem(position).optString("title");
		if (!TextUtils.isEmpty(title)) {
			viewHolder.tv_title.setText(title);
		}else {
			viewHolder.tv_title.setText("");
		}
		//时间
		String time = getItem(position).optString("created");
		if (!TextUtils.isEmpty(time)) {
			viewHolder.tv_time.setText(time);
		}else {
			viewHolder.tv_time.setText("");
		}
		//点赞
		String praiseSum = getItem(position).optString("praiseSum");
		// optString gives an empty string when the key is missing, so a row without praiseSum
		// shows a blank count rather than the previous row's count.
		if (!TextUtils.isEmpty(praiseSum)) {
			viewHolder.tv_like.setText(praiseSum);
		}else {
			viewHolder.tv_like.setText("");
		}

		//图片
		// The default picture goes first, so a row without one drops the last item's.
		UniversalImageLoadTool.disPlay("", new RotateImageViewAware(viewHolder.one_img_tx, ""), R.drawable.loading);
		// Only the first URL in pic is loaded over the placeholder; no pic or an empty URL leaves
		// the loading picture.
		JSONArray picjson = getItem(position).optJSONArray("pic");
		if (picjson != null) {
			if (picjson.length() >0) {
		        try {
		        	String imagePath = (String) picjson.get(0);
		        	if (!TextUtils.isEmpty(imagePath)) {
		    			UniversalImageLoadTool.disPlay(imagePath,new RotateImageViewAware(viewHolder.one_img_tx,imagePath), R.drawable.loading);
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
		return convertView;
	}

	/**
	 * 点赞
	 */
	public void sendLike(JSONObject jsonObject){
		// Posts cid 84, sort hot and page 1 to /book/list through PostThread. onSuccess only
		// parses and logs the success field and onFail only logs, so nothing in the adapter
		// changes.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", "84");
		params.put("sort", "hot");
		params.put("page", "1");
		new PostThread ("/book/list",params,new PostThread.RequestResult(){
			@Override
			public void onSuccess(String json) {
				JSONObject jsonData = null;
				try {
					jsonData = new JSONObject(json);
					String success = jsonData.optString("success");
					LogUtils.e("like", "like?:" + jsonData.toString());
					LogUtils.e("like", "like?:" + success);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
				LogUtils.e("like", "like?:\\");
			}
		});
	}

	/**
	 * viewHolder
	 */
	class ViewHolder {
		/**
		 * The item this row shows: set when the holder is made, overwritten by getView on every
		 * bind, and read by the click listener.
		 */
		JSONObject jsonObject;
		RoundImageView one_img_tx;
		TextView tv_title,tv_time,tv_like;
		RelativeLayout rl_lay;
		/**
		 * This is an inner class, not a static one, because the click listener needs the adapter's
		 * mContext.
		 */
		public ViewHolder (View view,final int position,final JSONObject dataObj) {
			one_img_tx = (RoundImageView) view.findViewById(R.id.img_tx);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_like = (TextView) view.findViewById(R.id.tv_like);
			rl_lay = (RelativeLayout) view.findViewById(R.id.rl_lay);
			jsonObject = dataObj;
			rl_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					// The id is read at click time, not when the listener was made, so it follows
					// whatever getView stored last.
					String id = jsonObject.optString("id");
					intent.putExtra("id", id);
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
				}
			});
			view.setTag(this);
		}
	}
}
