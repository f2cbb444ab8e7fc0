/*
 * Backs a list of user comments from a JSONArray whose elements hold "content", "userId" and
 * "time". getView builds each row from a newly inflated layout. The author name and avatar are
 * taken from ThumbnailCache when present, and are otherwise requested from the server and written
 * into that row's views when the replies arrive. Names are cached under the plain user-id string,
 * and avatars are keyed "head_image_" + userId.
 */
package com.renvevel.aiproforremote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.unistrong.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论的listView的adapter
 *
 */

public class CommentAdapter extends BaseAdapter {

    public Context mcontext;
    private LayoutInflater minflater;
    /**
     * The caller's array is kept by reference, so later changes to it show up in getCount and
     * getView.
     */
    private JSONArray dataList;

    public CommentAdapter(Context context, JSONArray strList) {
        minflater = LayoutInflater.from(context);
        dataList = strList;
        mcontext = context;
    }

    @Override
    public int getCount() {
        return dataList.length();
    }

    @Override
    public Object getItem(int arg0) {
        try {
            return dataList.get(arg0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when JSONArray.get throws, for example for an index past the end; the caller
        // then gets a boxed 0 rather than an element.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not used. Each asynchronous name
        // or avatar callback therefore writes into the views of the row that started it.
        View v = minflater.inflate(R.layout.lv_item_user_comment, null);
        ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_user_photo);
        TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        TextView tv_userName = (TextView) v.findViewById(R.id.tv_userName);
        TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);

        Log.d("dev", "----------getview:" + pos);
        // A missing or mistyped key throws JSONException, which is printed. The row is still
        // returned, with the fields set before the failing read filled in and the rest left at
        // their layout defaults.
        try {
            NetImage image = new NetImage();
            tv_desc.setText(dataList.getJSONObject(pos).getString("content"));
            int userId = dataList.getJSONObject(pos).getInt("userId");

            getUserImage(iv_photo, image, userId);
            // The name cache key is the bare user id; userId 42 uses key "42", which getUserinfo
            // fills after the first successful lookup.
            if (ThumbnailCache.getInstance().getStringFromCache(
                    String.valueOf(userId)) == null)
                getUserinfo(String.valueOf(userId), tv_userName);
            else
                tv_userName.setText(ThumbnailCache.getInstance()
                            .getStringFromCache(String.valueOf(userId)));

            // "time" is read as a long and turned into a relative label by
            // TimeTag.getIntervalTime.
            String tag = TimeTag.getIntervalTime(dataList.getJSONObject(pos).getLong(
                    "time"));
            tv_time.setText(tag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Shows the cached avatar if one exists. Otherwise it asks the server for the image path and
     * hands NetImage the prefix joined with r.getData(), the cache key "head_image_" + userid and
     * the target view.
     */
    private void getUserImage(final ImageView imageIcon, final NetImage image,
                              final int userid) {
        if (ThumbnailCache.getInstance().getThumbFromCache(
                "head_image_" + userid) != null)
            imageIcon.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(
                    "head_image_" + userid));
        else {
            AiproInternet.downloadOtherHeadImage(userid,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            Log.d("dev", "downloadOtherHeadImage_onSuccess:" + arg2);
                            NormalReturn r = GsonDeal.jsonObjectFromString(arg2,
                                    NormalReturn.class);
                            image.getImage(
                                    "http://www.photohost.example" +
                                            r.getData(), mcontext,
                                    "head_image_" + userid, imageIcon, true);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2,
                                              Throwable arg3) {
                            Log.d("dev", "onFailure:" + arg2);
                        }
                    });
        }

    }

    /**
     * Resolves a user's display name into tv_user and caches the shown text under id, so later
     * rows for the same user skip the request. A JSON error or a failed request leaves the view's
     * text unchanged and caches nothing.
     */
    public void getUserinfo(final String id, final TextView tv_user) {
        AiproInternet.getUserInfoById(id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    JSONObject jsonObject = new JSONObject(arg2);
                    if (jsonObject.getBoolean("success")) {
                        AccountInfoReturn loginReturnObject = GsonDeal
                                .jsonObjectFromString(arg2, AccountInfoReturn.class);
                        // Falls back to the account when there is no name (none set, or empty).
                        String name = loginReturnObject.getData().getName();
                        if (name != null && !name.isEmpty())
                            tv_user.setText(loginReturnObject.getData().getName());
                        else
                            tv_user.setText(loginReturnObject.getData()
                                    .getUserAccount());
                        // The value cached is whatever the view now shows, the name or the account
                        // fallback.
                        ThumbnailCache.getInstance().addStringFromCache(id,
                                tv_user.getText().toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }

        });

    }
}
