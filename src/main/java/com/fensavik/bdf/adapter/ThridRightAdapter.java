/*
 * Shows a JSON array of news items in a list, choosing one of three row layouts for each item from
 * its "showtype" string. getView inflates a row only when the list gives no recycled view. The
 * matching holder's constructor then finds the child views, wires the like and row clicks and
 * stores itself as the view's tag. Each bind writes the item's title, time, praise count and view
 * count into the holder and hands the URLs from "pic" to the image loader. The holder keeps the
 * bound item in jsonObject, so a like click posts that item's id with the device id, and a row
 * click opens DetailActivity for it.
 */
package com.fensavik.bdf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensavik.bdf.Appl;
import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.DetailActivity;
import com.fensavik.bdf.imageloaders.RotateImageViewAware;
import com.fensavik.bdf.imageloaders.UniversalImageLoadTool;
import com.fensavik.bdf.thread.PostThread;
import com.fensavik.bdf.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表适配器
 * 1、左边图片+右边标题、点赞、和浏览
 * 2、多张图片+标题、点赞、和浏览
 * 3、中间大图+标题、点赞、和浏览
 */
public class ThridRightAdapter extends BaseAdapter {


    /**
     * View-type ids run from 0 to 2 and must stay below getViewTypeCount(). TYPE_1 binds one image
     * into the left-image row, TYPE_2 binds three images, and TYPE_3 binds one image into the
     * big-image row.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    /**
     * Set afresh each time getView has to inflate a new row, and read only there.
     */
    private LayoutInflater inflater;
    /**
     * Log tag used when reading showtype fails.
     */
    private String TAG = "ThridRightAdapter";
    private Context mContext;
    /**
     * Backing list for every count and item lookup. It is held by reference, so the caller's array
     * and this one are the same object.
     */
    private JSONArray dataArray;

    /**
     * arr is stored as given, with no null check. getCount and addData call it directly, so it
     * must not be null.
     */
    public ThridRightAdapter(Context context, JSONArray arr) {
        this.mContext = context;
        this.dataArray = arr;
    }

    /**
     * Replaces the backing array rather than copying it. A null argument becomes an empty array,
     * so getCount returns 0 instead of throwing, and the list redraws either way.
     */
    public void setData(JSONArray arr) {
        dataArray = arr;
        if (arr == null) {
            dataArray = new JSONArray();
        }
        notifyDataSetChanged();


    }

    /**
     * Appends each element of arr in order, then redraws once. A null arr changes nothing and
     * triggers no redraw. The elements are put into the array object held here, so the array
     * passed to the constructor or to setData grows as well.
     */
    public void addData(JSONArray arr) {
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // get throws for an element it cannot return. The catch prints that error and
                    // skips only that element, and the loop goes on with the next index.
                    dataArray.put(arr.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        // Counts every element, including any that are not JSON objects.
        return dataArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject does not throw. It returns null for an index out of range or an element
        // that is not an object, and that null replaces the empty object created here.
        JSONObject item = new JSONObject();
        try {
            item = dataArray.optJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id. addData only appends, so existing rows keep their ids.
        return i;
    }


    @Override
    public int getItemViewType(int position) {

        // showtype "1" selects the big image, "2" the left image and "3" the three images. A null
        // item makes optString throw; the catch logs it and leaves showtype empty, which falls
        // through to TYPE_1.
        String showtype = "";
        try {
            showtype = getItem(position).optString("showtype");
        } catch (Exception e) {
            LogUtils.e(TAG, "获取用于区分的不同布局的类别 出现异常");
        }

        if ("1".equals(showtype)) {
            return TYPE_3;

        } else if ("2".equals(showtype)) {
            return TYPE_1;
        } else if ("3".equals(showtype)) {
            return TYPE_2;
        }


        // Any other showtype, including a missing key, uses the left-image layout, so the type
        // stays within getViewTypeCount().
        return TYPE_1;
    }//控制类型

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. The list recycles rows
        // per type, so a convertView passed back always has this position's layout and the tag
        // casts in getView match it.
        return 3;
    }//返回不同的布局


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder for this position's type gets set; the other two stay null and are not
        // touched below.
        ViewHolder_One ViewHolder_one = null;
        ViewHolder_Two ViewHolder_two = null;
        ViewHolder_Three ViewHolder_three = null;

        // Computed once so that inflation and binding use the same layout for this position.
        int type = getItemViewType(position);
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);

            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_thrid_right_one, null);
                    // The holder constructor finds the child views, attaches the row and like
                    // clicks and sets itself as the view's tag.
                    ViewHolder_one = new ViewHolder_One(convertView, position, getItem(position));

                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_thrid_right_two, null);
                    ViewHolder_two = new ViewHolder_Two(convertView, position, getItem(position));

                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_thrid_right_thrid, null);
                    ViewHolder_three = new ViewHolder_Three(convertView, position, getItem(position));
                    break;

            }

        } else {

            // Recycled row: the holder was stored as the tag by its constructor when the row was
            // first inflated.
            switch (type) {
                case TYPE_1:
                    ViewHolder_one = (ViewHolder_One) convertView.getTag();
                    break;
                case TYPE_2:
                    ViewHolder_two = (ViewHolder_Two) convertView.getTag();
                    break;
                case TYPE_3:
                    ViewHolder_three = (ViewHolder_Three) convertView.getTag();
                    break;
            }

        }

        // Runs for new and recycled rows alike, so every text, image and jsonObject is rewritten
        // and nothing from the last item stays. Each getItem call reads the array again.
        switch (type) {
            //左标题-----------------------------------------------------------------
            case TYPE_1:

                // The clicks read the item this row shows now.
                ViewHolder_one.jsonObject = getItem(position);

                //标题
                ViewHolder_one.tv_title_one.setText(getItem(position).optString("title"));

                //显示的时间
                ViewHolder_one.tv_time_one.setText(getItem(position).optString("created"));

                //显示的点数
                ViewHolder_one.tv_like_one.setText(getItem(position).optString("praiseSum"));

                //浏览数
                ViewHolder_one.tv_eye_one.setText(getItem(position).optString("seeSum"));

                // Only the first URL in pic is shown. If pic is missing or empty, the exception is
                // printed and the empty URL shows the default picture.
                String imagePath = "";
                // optJSONArray returns null when "pic" is missing or not an array. get then
                // throws, which the catch below absorbs.
                JSONArray picjson = getItem(position).optJSONArray("pic");

                try {
                    // A first element that is not a string throws ClassCastException, which is
                    // also caught, and the path stays empty.
                    imagePath = (String) picjson.get(0);
                    LogUtils.e("ThridRightAdapter图片 >>>", "tupian:" + imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every bind, even with an empty path, so a recycled row's image view is
                // pointed at this item's picture. A new wrapper pairs the view with this path each
                // time.
                UniversalImageLoadTool.disPlay(imagePath, new RotateImageViewAware(ViewHolder_one.img_title_one, imagePath),
                        R.drawable.loading);

                break;
            //多图标题-------------------------------------------------------------------
            case TYPE_2:
                // The clicks read the item this row shows now.
                ViewHolder_two.jsonObject = getItem(position);

                //标题
                ViewHolder_two.tv_title_two.setText(getItem(position).optString("title"));

                //显示的时间
                ViewHolder_two.tv_time_two.setText(getItem(position).optString("created"));

                //显示的点数
                ViewHolder_two.tv_like_two.setText(getItem(position).optString("praiseSum"));

                //浏览数
                ViewHolder_two.tv_eye_two.setText(getItem(position).optString("seeSum"));

                // Each URL starts empty. If pic is missing or has fewer than three entries, get
                // throws at the first missing index and skips the later assignments. For example,
                // a pic of two URLs fills the first two and leaves the third empty.
                String imagePath_first = "";
                String imagePath_second = "";
                String imagePath_third = "";
                // As in the left-image case, a null array or a non-string entry stops the reads at
                // that index and keeps the remaining paths empty.
                JSONArray picjson_multi = getItem(position).optJSONArray("pic");

                try {
                    imagePath_first = (String) picjson_multi.get(0);
                    imagePath_second = (String) picjson_multi.get(1);
                    imagePath_third = (String) picjson_multi.get(2);
                    // Logs only the first path, and only when all three reads succeed.
                    LogUtils.e("ThridRightAdapter图片 >>>", "tupian:" + imagePath_first);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each of the three image views is bound, so a slot with an empty path also loses
                // the image from a recycled row.
                UniversalImageLoadTool.disPlay(imagePath_first, new RotateImageViewAware(ViewHolder_two.img_first, imagePath_first),
                        R.drawable.loading);
                UniversalImageLoadTool.disPlay(imagePath_second, new RotateImageViewAware(ViewHolder_two.img_two, imagePath_second),
                        R.drawable.loading);
                UniversalImageLoadTool.disPlay(imagePath_third, new RotateImageViewAware(ViewHolder_two.img_thrid, imagePath_third),
                        R.drawable.loading);

                break;
            //大图-------------------------------------------------------------------
            case TYPE_3:

                // The clicks read the item this row shows now.
                ViewHolder_three.jsonObject = getItem(position);

                //标题
                ViewHolder_three.tv_title_thrid.setText(getItem(position).optString("title"));


                //显示的时间
                ViewHolder_three.tv_time_thrid.setText(getItem(position).optString("created"));

                //显示的点数
                ViewHolder_three.tv_like_thrid.setText(getItem(position).optString("praiseSum"));

                //浏览数
                ViewHolder_three.tv_eye_thrid.setText(getItem(position).optString("seeSum"));

                // The big-image layout also uses only the first URL in pic, or the default
                // picture when there is none.
                String imagePath_big = "";
                // Same reading as the left-image case: a null array or a non-string first element
                // leaves the path empty.
                JSONArray picjson_big = getItem(position).optJSONArray("pic");

                try {
                    imagePath_big = (String) picjson_big.get(0);
                    LogUtils.e("ThridRightAdapter图片 >>>", "tupian:" + imagePath_big);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UniversalImageLoadTool.disPlay(imagePath_big, new RotateImageViewAware(ViewHolder_three.img_thrid, imagePath_big),
                        R.drawable.loading);

                break;

        }
        return convertView;
    }


    //热点 点赞
    //id
    //imei
    public void sendLike(JSONObject item) {

        // Each key is added only when its value is non-empty. For example, an item with no "id"
        // sends a request carrying only "imei".
        Map<String, Object> params = new HashMap<String, Object>();

        String id = item.optString("id");

        Appl app = Appl.getAppIns();
        // The device id comes from the application object and is sent as "imei".
        String device_id = app.getDevice_id();

        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(device_id)) {
            params.put("imei", device_id);
        }

        // The request is described by the interface and api names in this query string. The
        // callback only parses and logs the reply, so the praise count shown in the row does not
        // change.
        new PostThread("edition=1.0&interface=Index&api=addContentPraise", params, new PostThread.RequestResult() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not JSON throws here; the exception is printed and nothing
                    // else happens.
                    JSONObject jsonData = new JSONObject(result);

                    LogUtils.e("like", "like?:" + jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request only writes a log line.
                LogUtils.e("like", "like?:\\");
            }

        });

    }


    /**
     * Holds the views of item_thrid_right_one. jsonObject is the item the row shows, set on each
     * bind, and the row and like clicks read it.
     */
    class ViewHolder_One {
        //上部分
        LinearLayout line_zan;
        /**
         * Row container whose click opens the detail screen.
         */
        RelativeLayout layout_one;
        TextView tv_title_one;
        ImageView img_title_one;
        TextView tv_time_one;
        TextView tv_like_one;
        TextView tv_eye_one;
        LinearLayout line_eye;
        /**
         * Replaced by getView on each bind; the click listeners read it at click time, not when
         * they are created.
         */
        JSONObject jsonObject;

        public ViewHolder_One(View view, int position, JSONObject job) {

            img_title_one = (ImageView) view.findViewById(R.id.img_title_one);
            tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);
            tv_time_one = (TextView) view.findViewById(R.id.tv_time_one);
            line_zan = (LinearLayout) view.findViewById(R.id.line_zan);
            tv_like_one = (TextView) view.findViewById(R.id.tv_like_one);
            line_eye = (LinearLayout) view.findViewById(R.id.line_eye);
            tv_eye_one = (TextView) view.findViewById(R.id.tv_eye_one);
            layout_one = (RelativeLayout) view.findViewById(R.id.layout_one);
            jsonObject = job;


            // The listener is attached once per inflated row. Because it reads the field, it
            // follows the row through recycling.
            line_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLike(jsonObject);
                }
            });

            layout_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null item makes the click do nothing. Otherwise DetailActivity receives the
                    // item id, empty when the key is missing, and type "2".
                    if (jsonObject != null) {
                        Intent intent = new Intent(mContext, DetailActivity.class);

                        String item_id = jsonObject.optString("id");

                        intent.putExtra("id", item_id);
                        intent.putExtra("type", "2");
                        mContext.startActivity(intent);
                    }
                }
            });

            // Stored as the tag so getView can fetch this holder when the row is recycled.
            view.setTag(this);
        }

    }

    /**
     * Holds the views of item_thrid_right_two. jsonObject is not set in the constructor; getView
     * assigns it just after construction, before the row can be clicked.
     */
    class ViewHolder_Two {
        //多图
        TextView tv_title_two;
        RelativeLayout layout_two;
        ImageView img_first;
        ImageView img_two;
        ImageView img_thrid;
        TextView tv_time_two;
        TextView tv_like_two;
        TextView tv_eye_two;
        LinearLayout line_zan_two;
        LinearLayout line_eye_two;
        JSONObject jsonObject;

        public ViewHolder_Two(View view, int position, JSONObject job) {

            tv_title_two = (TextView) view.findViewById(R.id.tv_title_two);
            img_first = (ImageView) view.findViewById(R.id.img_first);
            img_two = (ImageView) view.findViewById(R.id.img_two);
            img_thrid = (ImageView) view.findViewById(R.id.img_thrid);
            tv_time_two = (TextView) view.findViewById(R.id.tv_time_two);
            line_zan_two = (LinearLayout) view.findViewById(R.id.line_zan_two);
            tv_like_two = (TextView) view.findViewById(R.id.tv_like_two);
            line_eye_two = (LinearLayout) view.findViewById(R.id.line_eye_two);
            tv_eye_two = (TextView) view.findViewById(R.id.tv_eye_two);

            layout_two = (RelativeLayout) view.findViewById(R.id.layout_two);
            // Posts a like for whatever item this row shows when tapped.
            line_zan_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLike(jsonObject);
                }
            });

            // Opens DetailActivity with the shown item's id and type "2"; a null item does
            // nothing.
            layout_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (jsonObject != null) {
                        Intent intent = new Intent(mContext, DetailActivity.class);

                        String item_id = jsonObject.optString("id");

                        intent.putExtra("id", item_id);
                        intent.putExtra("type", "2");
                        mContext.startActivity(intent);
                    }
                }
            });


            // Lets getView find this holder on recycled rows.
            view.setTag(this);
        }
    }

    /**
     * Holds the views of item_thrid_right_thrid. As with the three-image holder, jsonObject stays
     * unset until getView's first bind.
     */
    class ViewHolder_Three {

        //大图
        TextView tv_title_thrid;
        ImageView img_thrid;
        TextView tv_time_thrid;
        TextView tv_like_thrid;
        TextView tv_eye_thrid;
        LinearLayout layout_thrid;
        LinearLayout line_zan_three;
        LinearLayout line_eye_three;
        JSONObject jsonObject;


        public ViewHolder_Three(View view, int position, JSONObject job) {


            tv_title_thrid = (TextView) view.findViewById(R.id.tv_title_thrid);
            img_thrid = (ImageView) view.findViewById(R.id.img_thrid);
            tv_time_thrid = (TextView) view.findViewById(R.id.tv_time_thrid);
            line_zan_three = (LinearLayout) view.findViewById(R.id.line_zan_three);
            tv_like_thrid = (TextView) view.findViewById(R.id.tv_like_thrid);

            line_eye_three = (LinearLayout) view.findViewById(R.id.line_eye_three);
            tv_eye_thrid = (TextView) view.findViewById(R.id.tv_eye_thrid);
            layout_thrid = (LinearLayout) view.findViewById(R.id.layout_thrid);

            // Like and row clicks read jsonObject when tapped, so they follow rebinding.
            line_zan_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLike(jsonObject);
                }
            });

            layout_thrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (jsonObject != null) {
                        Intent intent = new Intent(mContext, DetailActivity.class);

                        String item_id = jsonObject.optString("id");

                        intent.putExtra("id", item_id);
                        intent.putExtra("type", "2");
                        mContext.startActivity(intent);
                    }
                }
            });

            // Lets getView find this holder on recycled rows.
            view.setTag(this);
        }
    }
}
