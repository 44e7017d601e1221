/*
 * Shows a JSON array of people in item_twolist rows with their photo, name, first accomplishment
 * and specialty. Every bind clears or overwrites each field, so a recycled row keeps nothing from
 * the last person. The phone button opens a confirmation dialog that places the call. The online
 * button opens WebViewActivity with the item's consultation link. sendLike posts fixed parameters
 * and only logs the reply.
 */
package com.fensavik.bdf.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensavik.bdf.R;
import com.fensavik.bdf.activitys.WebViewActivity;
import com.fensavik.bdf.imageloaders.RotateImageViewAware;
import com.fensavik.bdf.imageloaders.UniversalImageLoadTool;
import com.fensavik.bdf.images.CircleImageView;
import com.fensavik.bdf.thread.PostThread;
import com.fensavik.bdf.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表适配器：头像、姓名、类型、专长、电话和在线咨询
 */
public class TwoAdapter extends BaseAdapter {


    /**
     * One dialog field is shared by all rows. Each showPhoneDialog call replaces it, and the
     * cancel and confirm buttons dismiss whatever dialog it holds at that moment.
     */
    private Dialog phoneDialog;
    private String TAG = "TwoAdapter";
    private Context mContext;
    private JSONArray dataArray;

    public TwoAdapter(Context context, JSONArray arr) {
        this.mContext = context;
        this.dataArray = arr;
    }

    public void setData(JSONArray arr) {
        dataArray = arr;
        if (arr == null) {
            dataArray = new JSONArray();
        }
        notifyDataSetChanged();


    }

    public void addData(JSONArray ar) {
        if (ar != null) {
            for (int i = 0; i < ar.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // still appended, so the count grows by one for every input element.
                dataArray.put(ar.optJSONObject(i));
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
        // Returns null for an index out of range or an element that is not a JSON object.
        return dataArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_twolist, null);
            viewHolder = new ViewHolder(convertView, position, getItem(position));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //姓名
        String name = getItem(position).optString("name");
        // An empty value clears the text, so a recycled row keeps nothing of the last item.
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_name.setText(name);
        } else {
            viewHolder.tv_name.setText("");
        }

        //类型
        JSONArray accomplishments = getItem(position).optJSONArray("accomplishments");
        // Only the first accomplishment is shown as the type. A missing or empty array leaves
        // it empty.
        viewHolder.tv_type.setText("");
        // getString throws for a null first entry; the exception is printed and the type stays
        // cleared.
        if (accomplishments != null && accomplishments.length() > 0) {
            try {
                String itemaccomplishments = accomplishments.getString(0);
                if (!TextUtils.isEmpty(itemaccomplishments)) {
                    viewHolder.tv_type.setText(itemaccomplishments);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //专长
        String adept = getItem(position).optString("adept");
        if (!TextUtils.isEmpty(adept)) {
            viewHolder.tv_content.setText(adept);
        } else {
            viewHolder.tv_content.setText("");
        }

        //在线咨询链接
        final String consultLink = getItem(position).optString("consultLink");

        //电话
        final String number = getItem(position).optString("phone");

        //头像
        String imagePath = getItem(position).optString("pic");
        if (!TextUtils.isEmpty(imagePath)) {
            UniversalImageLoadTool.disPlay(imagePath, new RotateImageViewAware(viewHolder.one_img_tx, imagePath),
                    R.drawable.loading);
        } else {
            // An empty path shows the default picture in place of the last item's photo.
            UniversalImageLoadTool.disPlay("", new RotateImageViewAware(viewHolder.one_img_tx, ""), R.drawable.loading);
        }

        //点击电话，打电话
        viewHolder.btn_phone.setOnClickListener(new View.OnClickListener() {
            // A new listener replaces the one from the previous item on every bind, so a recycled
            // button dials the current number. An empty number makes the click do nothing.
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(number)) {
                    showPhoneDialog();
                }
            }

            // 屏蔽返回键
            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                // Consumes a Back press whose repeat count is 0. Repeats and other keys return
                // false and pass on.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_BACK:
                            if (event.getRepeatCount() == 0) {
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            };

            /**
             * 是否要拨打的电话窗口
             *
             */
            private void showPhoneDialog() {

                // A fresh layout is inflated for every dialog, so its buttons are bound to this
                // row's number.
                final View dialog_cancel_mobile = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_phone, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                phoneDialog = builder.create();
                // The window's content view is set after show(), so the inflated layout replaces
                // whatever the builder set up.
                phoneDialog.show();

                phoneDialog.setOnKeyListener(keylistener);
                // With cancelling off and Back consumed, the dialog closes only through its two
                // buttons.
                phoneDialog.setCancelable(false);
                phoneDialog.getWindow().setContentView(dialog_cancel_mobile);
                phoneDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                RelativeLayout rel_ok = (RelativeLayout) dialog_cancel_mobile.findViewById(R.id.rel_ok);

                RelativeLayout rel_cancel = (RelativeLayout) dialog_cancel_mobile.findViewById(R.id.rel_cancel);
                rel_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                });

                rel_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        // ACTION_CALL dials at once without a dialer screen, and Android requires
                        // the CALL_PHONE permission for it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        mContext.startActivity(intent);
                    }
                });
            }
        });


        //在线咨询
        viewHolder.btn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent urlIntent = new Intent(mContext, WebViewActivity.class);
                urlIntent.putExtra("url", consultLink);
                mContext.startActivity(urlIntent);
            }
        });


        return convertView;
    }

    public void sendLike(JSONObject item) {

        Map<String, Object> params = new HashMap<String, Object>();

        // The item argument is not read; the same fixed values go with every request.
        params.put("cid", "84");
        params.put("sort", "hot");
        params.put("page", "1");


        new PostThread("/book/list", params, new PostThread.RequestResult() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    // The "success" field is read as a string and only logged.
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


    class ViewHolder {

        CircleImageView one_img_tx;//头像
        TextView tv_name;//姓名
        TextView tv_type;//类型
        TextView tv_content;//专长
        Button btn_phone;//电话
        Button btn_online;//在线咨询
        /**
         * Found in the layout but not used by getView.
         */
        LinearLayout line_one;
        /**
         * Set once when the holder is built; later binds do not update it.
         */
        JSONObject jsonObject;

        public ViewHolder(View view, int position, JSONObject job) {

            one_img_tx = (CircleImageView) view.findViewById(R.id.img_tx);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            btn_phone = (Button) view.findViewById(R.id.btn_phone);
            btn_online = (Button) view.findViewById(R.id.btn_online);
            line_one = (LinearLayout) view.findViewById(R.id.line_one);
            jsonObject = job;
            view.setTag(this);
        }

    }
}
