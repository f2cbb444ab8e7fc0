/*
 * Binds a JSONArray of followed users to list rows that show a display name, a region and a head
 * image, with a follow button and text that unfollow the user and a row click that opens
 * FocusMessage. Display names and head bitmaps are kept in ThumbnailCache: names under the bare
 * user id, bitmaps under "head_image_" plus the id. A head image that is not cached is fetched in
 * two steps: a server call returns its path, then NetImage loads that path into the row's image
 * view. An unfollow confirmed by the server removes that user's object from the shared dataList in
 * place and redraws the list. getCount reads the array's live length, so the list then shows one
 * row fewer.
 */
package com.renvevel.aiproforremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.activity.FocusMessage;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.unistrong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class FocusUserAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's array, so removals made by JsonArrayDel also change the
     * array the caller holds.
     */
    private JSONArray dataList;
    private LayoutInflater minflater;
    Context mcontext;
    PullToRefreshListView listview;

    public FocusUserAdapter(Context context, JSONArray strList, PullToRefreshListView listview) {
        minflater = LayoutInflater.from(context);
        dataList = strList;
        this.listview = listview;
        mcontext = context;
    }
    @Override
    public int getCount() {
        // Reads the current length on every call, so a row disappears as soon as
        // notifyDataSetChanged runs after a removal.
        return dataList.length();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.d("yzy", "position:"+position);
        ViewHolder viewHolder = null;
        // A new row gets its child views looked up once and stored in the tag. A recycled row
        // reuses that holder, so every field below must be set again for the new position.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.lv_item_focus_user, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            viewHolder.imageIcon = (ImageView) convertView
                    .findViewById(R.id.iv_user_photo);
            viewHolder.bt_focus = (Button) convertView
                    .findViewById(R.id.bt_focus);
            viewHolder.tv_focus = (TextView) convertView
                    .findViewById(R.id.tv_focus);
            viewHolder.tv_region = (TextView) convertView
                    .findViewById(R.id.tv_region);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new NetImage is made for each bind and handed to getUserImage for this row's download
        // only.
        final NetImage netImage = new NetImage();

        // The button's background and enabled state are set again on every bind, so a recycled row
        // always starts with the same follow-button look.
        viewHolder.bt_focus.setBackgroundResource(R.drawable.focus_sel);

        viewHolder.bt_focus.setEnabled(true);
        try {
            // Any row whose object lacks "id" or "region" throws here and is left showing
            // whatever the recycled view held before.
            int userId = dataList.getJSONObject(position).getInt("id");
            // Stored on the holder before the image request starts. The download callback compares
            // against this value to tell whether the row now shows someone else.
            viewHolder.userId = userId;
            getUserImage(viewHolder,netImage,userId);
            // The first bind for a user works out the name and caches it. Later binds, in this row
            // or any other, read the cached text instead of the JSON.
            if (ThumbnailCache.getInstance().getStringFromCache(
                    String.valueOf(userId)) == null) {
                String name = dataList.getJSONObject(position).optString(
                        "name");
                // No "name" (none set, or empty) falls back to "userAccount".
                if( name.isEmpty() || dataList.getJSONObject(position).isNull("name")){
                    name = dataList.getJSONObject(position).getString(
                            "userAccount");
                }
                viewHolder.tv_username.setText(name);
                // The cache stores the text actually placed in the view, which is the name or the
                // userAccount fallback.
                ThumbnailCache.getInstance().addStringFromCache(String.valueOf(userId), viewHolder.tv_username.getText().toString());
            } else {
                viewHolder.tv_username.setText(ThumbnailCache.getInstance()
                        .getStringFromCache(String.valueOf(userId)));
            }
            String region = dataList.getJSONObject(position).getString(
                    "region");
            viewHolder.tv_region.setText(region);
        } catch (JSONException e){
            e.printStackTrace();
        }

        final ViewHolder holder = viewHolder;
        // Both listeners capture the user id and position at bind time. If the JSON read above
        // failed, they get whatever id the holder already had: 0 for a new holder, or the previous
        // user's id for a recycled one.
        viewHolder.tv_focus.setOnClickListener(new clickEvent(viewHolder.userId,position));
        viewHolder.bt_focus.setOnClickListener(new clickEvent(viewHolder.userId,position));

        // Reads holder.userId when tapped rather than when bound, so it opens the user this row
        // was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext,FocusMessage.class);
                intent.putExtra("isFocus", true);
                intent.putExtra("userId",holder.userId);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views. userId ties the row to the user whose image download was last
     * started for it.
     */
    class ViewHolder {
        public ImageView imageIcon;
        public TextView tv_username;
        public TextView tv_focus;
        public TextView tv_region;
        public int userId;
        public Button bt_focus;
    }

    /**
     * Unfollow handler: on server success, removes the row for userId from the backing array and
     * refreshes the list.
     */
    class clickEvent implements View.OnClickListener {
        public int userId;
        public int pos;
        public clickEvent(int userId,int pos) {
            this.userId = userId;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {
            // The server is asked to unfollow by id as a string. onFailure is empty, so on failure
            // the row, the cache and the list all stay as they were.
            AiproInternet.cancelFocus(String.valueOf(userId), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {

                    BaseApplication.Logd("yzy", "onSuccess:" + response);

                    try {
                        // The row is looked up by userId at reply time, since pos may be stale; a
                        // failure here is only logged and the refresh still runs.
                        int idx = -1;
                        for (int k = 0; k < dataList.length(); k++) {
                            if (dataList.getJSONObject(k).optInt("id", -1) == userId) {
                                idx = k;
                                break;
                            }
                        }
                        JsonArrayDel(idx, dataList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the lookup or the removal threw, so the list is redrawn in
                    // either case.
                    FocusUserAdapter.this.notifyDataSetChanged();
                    Application.showToast("取消关注成功");

                    // Records the unfollowed state as "0". The "focu_" prefix keeps this entry
                    // separate from the name entries, which are keyed by the bare id.
                    ThumbnailCache.getInstance().addStringFromCache("focu_"+userId,"0");

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {


                }
            });
        }
    }

    // Removes an element by reaching into JSONArray's private backing list
    public void JsonArrayDel(int index, JSONArray jsonarray) throws Exception
    {
        // An index of -1, meaning the user was not found, removes nothing. An index past the end
        // is also ignored. getDeclaredField throws if the field is absent, and the caller catches
        // and logs that.
        if( index >= 0 ){
            Field f = JSONArray.class.getDeclaredField("values");
            f.setAccessible(true);
            List<Object> values = (List<Object>)f.get(jsonarray);
            if( index < values.size() ) {
                values.remove(index);
            }
        }
    }

    private void getUserImage(final ViewHolder viewHolder, final NetImage netImage, final int userid){

        // A cached bitmap is shown at once with no network call. Otherwise the view keeps whatever
        // image it already had until the download finishes.
        if(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid) != null){

            viewHolder.imageIcon.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid));

        } else {

            AiproInternet.downloadOtherHeadImage(userid, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    Log.d("yzy", "downloadOtherHeadImage_onSuccess:" + response);

                    // The reply is parsed into NormalReturn, and its data value is used as a path
                    // on the host.
                    NormalReturn normalReturn = GsonDeal.jsonObjectFromString(response, NormalReturn.class);

                    // If the row was rebound to another user while the request was in flight, the
                    // result is dropped, so one user's head image never lands on another user's
                    // row.
                    if (viewHolder.userId != userid) {
                        return;
                    }
                    // Passes the same "head_image_" plus id key that the cache check at the top of
                    // this method looks up.
                    netImage.getImage("http://www.cloud-host.example" + normalReturn.getData(), mcontext, "head_image_"+userid, viewHolder.imageIcon, true);

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.d("yzy", "onFailure:" + s);
                }
            });

        }

    }
}
