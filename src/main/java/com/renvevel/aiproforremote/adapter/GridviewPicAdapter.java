/*
 * Shows a list of resources, each item cast to BaseResourceInfo, as tiles with a file name, a
 * thumbnail, a video marker, a GPS marker and a check mark for share selection. A thumbnail comes
 * from ThumbnailCache by resource id when present. Otherwise it is loaded from an "ldpi-" path on
 * the server: straight away in device mode (isAllowLongClick), or only after getResoureDownloadUrl
 * succeeds in cloud mode. JPG resources whose thumbnail is shown are added to the UserInfoRecord
 * preview list. Tapping a tile toggles its id in the shared shareEntity_all map when ss allows
 * sharing; otherwise it opens the picture viewer for JPGs or the player for everything else.
 * getView binds a row only when the call arrives in append order, with extra counting rules for
 * position 0.
 */
package com.renvevel.aiproforremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.BaseResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.struct.ShareStruct;
import com.renvevel.aiproforremote.unistrong.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Every item must be a BaseResourceInfo, since getItem results are cast to it throughout. Any
 * other type fails with a ClassCastException when the row is bound or tapped.
 */
public class GridviewPicAdapter<T> extends ArrayAdapter<T> {

    /**
     * Filled once by the second constructor from the list passed in, in list order. In cloud mode
     * it is handed to the player as the whole playlist.
     */
    ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Fixed when the adapter is built: the flv download path, then the logged-in user id, then
     * "/". A file name is appended to it to form a play URL.
     */
    String urlBase = "http://www.cloud-host.example/download/flv/"
            + UserInfoRecord.getInstance().getLoginUserId() + "/";
    /**
     * Selects device mode (true) or cloud mode (false). It decides how thumbnails are fetched, the
     * viewer type extra and where the playlist comes from.
     */
    boolean isAllowLongClick;

    Context mcontext;
    /**
     * Starts with no items and leaves the context, the selection map and ss unset. With ss null,
     * the share-mode branches are never taken.
     */
    public GridviewPicAdapter(Context context) {
        super(context, 0);
    }

    /**
     * mCount counts position-0 calls that pass the append-order check in a row and is reset by any
     * other position. hasLoadPos0 becomes true after the first position-0 bind and is never
     * cleared.
     */
    int mCount = 0;
    boolean hasLoadPos0;
    /**
     * Selection map owned by the caller, keyed by resource id. Tapping in share mode adds or
     * removes entries directly in it.
     */
    Map<String, String> shareEntity_all;
    ShareStruct ss;
    public GridviewPicAdapter(Context context, List<T> resourceInfoList,
            boolean isAllowLongClick, Map<String, String> shareEntity_all,
            ShareStruct ss) {
        super(context, 0, resourceInfoList);
        this.mcontext = context;
        this.isAllowLongClick = isAllowLongClick;
        this.shareEntity_all = shareEntity_all;
        this.ss = ss;
        // Each item is cast here, so a non-BaseResourceInfo item fails at construction. Items
        // added to the adapter later never reach urlList.
        for (T info : resourceInfoList) {
            this.urlList.add(urlBase + ((BaseResourceInfo) info).getFileName());
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            Log.d("ViewHolder", "  ViewHolder  is null");
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.lvlayout_item_resourcelist, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_resouce_name = (TextView) convertView
                    .findViewById(R.id.lvlayout_item_resourcelist_name);
            viewHolder.iv_resource_picture = (ImageView) convertView
                    .findViewById(R.id.lvlayout_item_resourcelist_imageview);
            viewHolder.iv_videoIcon = (ImageView) convertView
                    .findViewById(R.id.iv_videoIcon);
            viewHolder.iv_checkIcon = (ImageView) convertView
                    .findViewById(R.id.iv_checkIcon);
            viewHolder.imageview_GPS = (ImageView) convertView
                    .findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS);
            convertView.setTag(viewHolder);
        } else {
            Log.d("ViewHolder", "  ViewHolder  getTag");
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.d("getView", "getChildCount,position:" + parent.getChildCount()
                + "," + position);
        // The row is bound only when its position equals the number of children the parent already
        // has, meaning it is the next child being appended. Any other call returns the view
        // unbound: a blank new layout or a recycled one still showing its old contents.
        if (parent.getChildCount() == position) {// 如果单发是正确的，getView 是一个个的，不会跳
            Log.d("getView", "getView,xiang deng,mCount:" + mCount);
            {
                // Trace: the first call for position 0 sets mCount to 1 and binds, setting
                // hasLoadPos0. A second call for position 0 straight after makes mCount 2 and is
                // dropped. Position 1 resets mCount to 0 and binds. A later call for position 0
                // makes mCount 1, but hasLoadPos0 is set, so nothing is bound. Row 0 is therefore
                // bound at most once per adapter.
                if (position == 0)
                    mCount++;
                else
                    mCount = 0;
                if (mCount > 1) {
                    Log.d("getView", "<getView> drop !!!");
                } else if (hasLoadPos0 && position == 0) {

                } else {
                    if (position == 0)
                        hasLoadPos0 = true;
                    // With a null item no content is bound, but the click and long-click listeners
                    // below are still attached.
                    if (getItem(position) != null) {
                        // In share mode, every entry of the selection map is scanned and the mark
                        // is made visible when a key equals the item's id. Outside share mode the
                        // mark is hidden.
                        if(ss != null && ss.isAllowShare ){
                            Iterator<Map.Entry<String, String>> iterator = shareEntity_all.entrySet().iterator();
                            while (iterator.hasNext()) {

                                Map.Entry<String, String> entry = iterator.next();

                                String key = entry.getKey();

                                if (key.equals(((BaseResourceInfo) getItem(position))
                                        .getId())) {

                                    viewHolder.iv_checkIcon.setVisibility(View.VISIBLE);

                                }
                            }
                        }else {
                            viewHolder.iv_checkIcon.setVisibility(View.GONE);
                        }
                        viewHolder.tv_resouce_name
                                .setText(((BaseResourceInfo) getItem(position))
                                        .getFileName());
                        // Saved so the click handler can read the id of the resource this view
                        // currently shows.
                        viewHolder.id = ((BaseResourceInfo) getItem(position))
                                .getId();
                        // The loading placeholder goes in first and is replaced if a cached or
                        // downloaded thumbnail arrives.
                        viewHolder.iv_resource_picture
                                .setImageResource(R.drawable.thumb_loading);
                        // The check ignores case, so "clip.mp4" becomes "CLIP.MP4" and matches.
                        // The marker is only ever made visible here.
                        if (viewHolder.tv_resouce_name.getText().toString()
                                .toUpperCase().contains(".MP4")) {
                            viewHolder.iv_videoIcon.setVisibility(View.VISIBLE);
                        }
                        // The GPS icon is hidden when either coordinate is exactly 0. For example,
                        // longitude 0 with latitude 39.9 still hides it.
                        if (((BaseResourceInfo) getItem(position)).getLongitude() == 0
                                || ((BaseResourceInfo) getItem(position)).getLatitude() == 0) {
                            viewHolder.imageview_GPS.setVisibility(View.GONE);
                        }
                        if (ThumbnailCache.getInstance().getThumbFromCache(
                                ((BaseResourceInfo) getItem(position)).getId()) != null) {
                            viewHolder.iv_resource_picture
                                    .setImageBitmap(ThumbnailCache
                                            .getInstance()
                                            .getThumbFromCache(
                                                    ((BaseResourceInfo) getItem(position))
                                                            .getId()));
                            Log.d("yzy", "has cache image!");
                            // A new ResourceInfo holding the name and id is built to test
                            // membership, so contains depends on how ResourceInfo implements
                            // equals.
                            ResourceInfo info = new ResourceInfo();
                            info.setFileName(((BaseResourceInfo) getItem(position))
                                    .getFileName());
                            info.setId(((BaseResourceInfo) getItem(position))
                                    .getId());
                            if (info.getFileName().toUpperCase().contains(".JPG")) {
                                if (!UserInfoRecord.getInstance()
                                        .getPreViewResource().contains(info)) {
                                    UserInfoRecord.getInstance()
                                            .addPreViewResource(info);
                                }
                            }
                        } else {
                            Log.d("yzy", "no cache image!");
                            // Device mode loads the thumbnail straight away. The URL is the
                            // download path, then the user id, then "/ldpi-", then the file name.
                            if (isAllowLongClick) {
                                NetImage netUtils = new NetImage();
                                String picUrl = "http://www.cloud-host.example/download/"
                                        + UserInfoRecord.getInstance()
                                                .getLoginUserId()
                                        + "/ldpi-"
                                        + ((BaseResourceInfo) getItem(position))
                                                .getFileName();
                                // The test runs on the whole URL, so a video "v.mp4" is fetched as
                                // "ldpi-v.mp4.jpg".
                                if (picUrl.toUpperCase().contains(".MP4")) {
                                    picUrl = picUrl + ".jpg";
                                }
                                netUtils.getImage(picUrl, mcontext,
                                        ((BaseResourceInfo) getItem(position))
                                                .getId(),
                                        viewHolder.iv_resource_picture, true);

                            } else {
                                // Cloud mode asks the server for the download URL first and
                                // ignores the response body. On success it builds the same ldpi
                                // thumbnail URL as device mode.
                                final ViewHolder holder = viewHolder;
                                AiproInternet
                                        .getResoureDownloadUrl(
                                                ((BaseResourceInfo) getItem(position))
                                                        .getFileName(),
                                                ((BaseResourceInfo) getItem(position))
                                                        .getId(), true,
                                                new TextHttpResponseHandler() {

                                                    @Override
                                                    public void onSuccess(
                                                            int arg0,
                                                            Header[] arg1,
                                                            String arg2) {
                                                        // getItem(position) is read again when the reply
                                                        // arrives, so it reflects the adapter's contents at
                                                        // that moment. The image goes into the view of the
                                                        // holder captured at bind time.
                                                        NetImage netUtils = new NetImage();
                                                        String picUrl = "http://www.cloud-host.example/download/"
                                                                + UserInfoRecord
                                                                        .getInstance()
                                                                        .getLoginUserId()
                                                                + "/ldpi-"
                                                                + ((BaseResourceInfo) getItem(position))
                                                                        .getFileName();
                                                        if (picUrl
                                                                .toUpperCase()
                                                                .contains(
                                                                        ".MP4")) {
                                                            picUrl = picUrl
                                                                    + ".jpg";
                                                        }
                                                        netUtils.getImage(
                                                                picUrl,
                                                                mcontext,
                                                                ((BaseResourceInfo) getItem(position))
                                                                        .getId(),
                                                                holder.iv_resource_picture,
                                                                true);

                                                        // After the thumbnail request starts, a JPG is added
                                                        // to the preview list unless an equal entry is
                                                        // already there, just as in the cached path.
                                                        ResourceInfo info = new ResourceInfo();
                                                        info.setFileName(((BaseResourceInfo) getItem(position))
                                                                .getFileName());
                                                        info.setId(((BaseResourceInfo) getItem(position))
                                                                .getId());
                                                        if (info.getFileName()
                                                                .toUpperCase()
                                                                .contains(
                                                                        ".JPG")) {
                                                            if (!UserInfoRecord
                                                                    .getInstance()
                                                                    .getPreViewResource()
                                                                    .contains(
                                                                            info)) {
                                                                UserInfoRecord
                                                                        .getInstance()
                                                                        .addPreViewResource(
                                                                                info);
                                                            }
                                                        }
                                                    }

                                                    // Failure does nothing, so the placeholder stays in
                                                    // place.
                                                    @Override
                                                    public void onFailure(
                                                            int arg0,
                                                            Header[] arg1,
                                                            String arg2,
                                                            Throwable arg3) {

                                                    }
                                                });
                            }
                        }
                    }

                    // The listeners are attached only on the bound path. Rows skipped by the order
                    // checks keep whatever listeners their recycled view had.
                    final ViewHolder holder = viewHolder;
                    viewHolder.iv_resource_picture
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // In share mode a tap toggles the selection. The check mark is
                                    // found through the tapped image's parent, which must be a
                                    // FrameLayout for the cast to succeed.
                                    if(ss != null && ss.isAllowShare){

                                        FrameLayout frayoutLayout = (FrameLayout) arg0.getParent();

                                        ImageView iv_checkIcon = (ImageView) frayoutLayout.findViewById(R.id.iv_checkIcon);
                                        // The mark's current visibility is the only selection
                                        // state read here. Hidden means "select now", so the id is
                                        // added to the map.
                                        if (iv_checkIcon.getVisibility() == View.GONE){
                                            iv_checkIcon
                                                    .setVisibility(View.VISIBLE);
                                            // The key is the resource id. The value is always the
                                            // fixed string "ResourceType".
                                            shareEntity_all
                                                    .put(((BaseResourceInfo) getItem(position))
                                                            .getId(),
                                                            "ResourceType");
                                        } else {
                                            iv_checkIcon
                                                    .setVisibility(View.GONE);
                                            // Removal goes through iterator.remove, which lets the
                                            // entry be deleted while the map's entries are being
                                            // iterated without a ConcurrentModificationException.
                                            Iterator<Map.Entry<String, String>> iterator = shareEntity_all.entrySet().iterator();
                                            while (iterator.hasNext()) {

                                                Map.Entry<String, String> entry = iterator.next();

                                                String key = entry.getKey();

                                                if (key.equals(((BaseResourceInfo) getItem(position))
                                                        .getId())) {

                                                    System.out.println("To delete key " + key);
                                                    iterator.remove();
                                                    System.out.println("The key " + key + " was deleted");

                                                }
                                            }
                                        }

                                    }else {
                                        // The type is decided from the displayed name ignoring
                                        // case. holder.id is read at tap time, so it is the
                                        // resource this view was last bound to.
                                        if (holder.tv_resouce_name.getText()
                                                .toString().toUpperCase()
                                                .contains(".JPG")) {

                                            Intent int_CallPictureBrowser = new Intent(
                                                    mcontext,
                                                    CloudPicturePlayerAct.class);
                                            int_CallPictureBrowser.putExtra(
                                                    "resourceID", holder.id);

                                            if (isAllowLongClick)
                                                int_CallPictureBrowser
                                                        .putExtra("type", 1); // 1为设备的图片浏览，
                                                                              // 2为云存储的图片浏览
                                            else
                                                int_CallPictureBrowser
                                                        .putExtra("type", 2);
                                            mcontext.startActivity(int_CallPictureBrowser);
                                        } else {

                                            Intent int_CallRtmpPlayer = new Intent(
                                                    mcontext,
                                                    MoboPlayerAct.class);

                                            // Example: the flv base path plus "a.mp4" gives a URL
                                            // ending ".../42/a.mp4" for user 42. The filename
                                            // extra is the text after the last "/", here "a.mp4".
                                            String url = urlBase
                                                    + ((BaseResourceInfo) getItem(position))
                                                            .getFileName();
                                            int_CallRtmpPlayer
                                                    .putExtra(
                                                            "intent-extra_playurl",
                                                            url);
                                            int_CallRtmpPlayer
                                                    .putExtra(
                                                            "intent-extra_playfilename",
                                                            url.substring(
                                                                    url.lastIndexOf("/") + 1,
                                                                    url.length()));
                                            // Device mode builds a fresh playlist from the user's
                                            // resource video list using the same base path. This
                                            // local list hides the field of the same name.
                                            if (isAllowLongClick) {
                                                ArrayList<String> urlList = new ArrayList<String>();
                                                for (ResourceInfo info : UserInfoRecord
                                                        .getInstance()
                                                        .getResourceVideoList()) {
                                                    urlList.add(urlBase
                                                            + info.getFileName());
                                                }
                                                int_CallRtmpPlayer
                                                        .putStringArrayListExtra(
                                                                "intent-extra_playurl_all",
                                                                urlList);
                                            } else {
                                                // Cloud mode passes the field built at construction,
                                                // which lists the URLs of every item in the original
                                                // list, videos and pictures alike.
                                                int_CallRtmpPlayer
                                                        .putStringArrayListExtra(
                                                                "intent-extra_playurl_all",
                                                                urlList);
                                            }
                                            int_CallRtmpPlayer.putExtra(
                                                    "intent-extra_res", holder.id);
                                            int_CallRtmpPlayer.putExtra(
                                                    "intent-extra_islive", false);
                                            mcontext.startActivity(int_CallRtmpPlayer);
                                        }
                                    }


                                }
                            });
                    // The listener returns false, so the long press is reported as not handled.
                    viewHolder.iv_resource_picture
                            .setOnLongClickListener(new LongClick(
                                    ((BaseResourceInfo) getItem(position))
                                            .getId()));
                }
            }
        } else {
            Log.d("getView", "getView,no xiang deng");
        }

        return convertView;
    }

    /**
     * id stays "" until a bind sets it. A tap on a row that was never bound sends that empty id.
     */
    class ViewHolder {
        private ImageView iv_resource_picture;
        public TextView tv_resouce_name;
        private ImageView iv_videoIcon;
        private ImageView iv_checkIcon;
        private ImageView imageview_GPS;
        public String id = "";
    }

    public class LongClick implements View.OnLongClickListener {
        String resId;

        public LongClick(String resId) {
            this.resId = resId;

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
