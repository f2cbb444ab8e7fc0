/*
 * Shows the DVR album screen. Two buttons switch MainAct's fragment by index, and three image
 * tiles open the picture, emergency video and mini video activities. initMember creates the shared
 * click listener, measures the album frame drawable once into point, and registers a thumbnail
 * receiver that onDestroy removes. It must run before findWidget, which hands clickEvent to the
 * tiles. When a thumbnail broadcast arrives, the receiver picks a cached bitmap by file name and
 * scales it to fit inside the frame. It then draws the bitmap centred on a copy of the frame with
 * generateThumbAlbum and sets the result on the matching tile.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvevel.aiproforremote.activity.DvrEmergenVideoAct;
import com.renvevel.aiproforremote.activity.DvrMiniVideoAct;
import com.renvevel.aiproforremote.activity.DvrPictureAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.LockDialog;

public class DVRFileFragment extends MainFragment{
    Button						bt_local;
    Button						bt_dvr;
    ClickEvent clickEvent;
    ImageView lv_item_Picture;
    ImageView lv_item_Video;
    ImageView lv_item_UrgentVideo;
    LockDialog lDialog;
    BroadcastReceiverForDVRFragment receiver;
    ThumbUtils thumbUtils;
    /**
     * Holds the album frame size from sumBaseSize. The receiver shrinks it to get the thumbnail
     * size, and uses 125 by 70 while it is null.
     */
    Point point = null;
    public void findWidget() {
        bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
        bt_local = (Button) mView.findViewById(R.id.bt_local);
        bt_dvr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainAct)getActivity()).mainFragmentManager.addFragment(11);
            }
        });
        bt_local.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainAct) getActivity()).mainFragmentManager.addFragment(0);
            }
        });
        lv_item_Video=(ImageView)mView.findViewById(R.id.lv_item_Video);
        lv_item_Video.setOnClickListener(clickEvent);
        lv_item_UrgentVideo=(ImageView)mView.findViewById(R.id.lv_item_UrgentVideo);
        lv_item_UrgentVideo.setOnClickListener(clickEvent);
        lv_item_Picture=(ImageView)mView.findViewById(R.id.lv_item_Picture);
        lv_item_Picture.setOnClickListener(clickEvent);


    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decodes the album drawable into a mutable ARGB_8888 copy only to read its width and height.
     */
    public Point sumBaseSize() {
        Bitmap baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album).copy(Bitmap.Config.ARGB_8888, true);
        //基础图片的宽度
        int w = baseBitmap.getWidth();
        //基础图片的高度
        int h = baseBitmap.getHeight();
        Point base = new Point(w, h);
        return base;
    }


    /**
     * Builds a tile image: the album drawable, decoded again on each call, is the frame, and
     * fragmentBitmap is drawn centred on it.
     */
    public Bitmap generateThumbAlbum(Bitmap BaseBitmap, Bitmap fragmentBitmap, int Degree) {

        Bitmap baseBitmap = null;

        if (baseBitmap == null) baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album).copy(Bitmap.Config.ARGB_8888, true);

        //复制基础图片作为画布
        Bitmap newImage = Bitmap.createBitmap(baseBitmap);
        Canvas canvas = new Canvas(newImage);
        Paint paint = new Paint();
        //基础图片的宽度
        int w = baseBitmap.getWidth();
        //基础图片的高度
        int h = baseBitmap.getHeight();
        //分片图片的宽度
        int w_2 = fragmentBitmap.getWidth();
        //分片图片的高度
        int h_2 = fragmentBitmap.getHeight();
        paint.setAlpha(0);
        canvas.drawRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), paint);
        Point r = new Point(w / 2, h / 2);
        //在画布上添加分片图片
        Paint p = new Paint();
        // The offsets centre the piece: a 184 by 90 piece on a 200 by 120 frame lands at (8, 15).
        // Math.abs keeps the offsets non-negative even when the piece is larger than the frame.
        canvas.drawBitmap(fragmentBitmap, Math.abs(w - w_2) / 2, Math.abs(h - h_2) / 2, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();


        return newImage;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    public boolean onBack(){
        return false;
    }
    public void initMember(){
        clickEvent = new ClickEvent();
        // Measured once here, before any thumbnail broadcast is handled, so the receiver can size
        // thumbnails to the frame.
        point = sumBaseSize();
        thumbUtils = new ThumbUtils();
        receiver = new BroadcastReceiverForDVRFragment();
        // Paired with unregisterReceiver in onDestroy, which throws IllegalArgumentException if
        // this registration never happened.
        getActivity().registerReceiver(receiver, new IntentFilter(MessageName.BROADCAST_DVR_Thumb));
    }
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
    public void onDetach() {
        super.onDetach();
    }
    public void onStop() {
        super.onStop();
    }
    public void showFragment() {
        super.showFragment();
    }
    public void hideFragment() {
        super.hideFragment();
    }
    public void initWidget(){
    }
    public int getLayoutViewId(){
        return R.layout.fragment_album_dvr;
    }
    public void initOther(){
    }
    public class ClickEvent implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Intent intent;
            // Logs each click's view id before dispatch; ids that match none of the three tiles
            // start nothing.
            Logd("-------onclick--:"+view.getId());
            switch ( view.getId()) {
                case R.id.lv_item_UrgentVideo:
                    intent = new Intent(getActivity(), DvrEmergenVideoAct.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.lv_item_Picture:
                    intent = new Intent(getActivity(), DvrPictureAct.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.lv_item_Video:
                    intent = new Intent(getActivity(), DvrMiniVideoAct.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Turns a thumbnail broadcast into a framed cover image for one of the three tiles.
     */
    public class BroadcastReceiverForDVRFragment extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("---------BroadcastReceiverForDVRFragment---"+ intent.getAction());
            // Only this exact action is processed; any other action the filter lets through is
            // only logged.
            if                ( intent.getAction().equals("com.renvevel.aiproforremote.image.success")){
                try {
                    // The file name extra decides both the tile and the cache key. A missing extra
                    // makes contains throw, and the catch below swallows it.
                    String Conver_fileName = intent.getStringExtra("key_string");
                    Bitmap bitmap;
                    // JPG names read the cache entry under their own name. Names containing .IDR2
                    // read conver_emervideo, and every other name reads conver_minivideo.
                    if(Conver_fileName.contains(".JPG")){
                        bitmap = ThumbnailCache.getInstance().getThumbFromCache(Conver_fileName);
                    }else if(Conver_fileName.contains(".IDR2")){
                        bitmap = ThumbnailCache.getInstance().getThumbFromCache("conver_emervideo");
                    }else{
                        bitmap = ThumbnailCache.getInstance().getThumbFromCache("conver_minivideo");
                    }
                    // The target size is 16 pixels narrower and 30 pixels shorter than the frame.
                    // For example, a 200 by 120 frame gives 184 by 90, which generateThumbAlbum
                    // then centres with an 8 by 15 border.
                    Point tempPoint = new  Point(125, 70);
                    if(point != null) {
                        tempPoint.x = point.x - 16;
                        tempPoint.y = point.y - 30;
                    }
                    // The cached source is kept, as the camera's lists still show it; a null result
                    // falls back to the unscaled cached bitmap.
                    Bitmap extractBitmap = ThumbnailUtils.extractThumbnail(bitmap, tempPoint.x, tempPoint.y);
                    if(extractBitmap == null){
                        // The .IDR2 test must come before .IDR, since a name such as a.IDR2 also
                        // contains .IDR and would otherwise update the mini video tile.
                        if(Conver_fileName.contains(".JPG")){
                            ThumbnailCache.getInstance().addThumbToCache("conver_pic", bitmap);
                            lv_item_Picture.setImageBitmap(generateThumbAlbum(null,bitmap,0));

                        }else if(Conver_fileName.contains(".IDR2")){
                            lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null,bitmap,0));

                        }else if(Conver_fileName.contains(".IDR")){
                            lv_item_Video.setImageBitmap(generateThumbAlbum(null,bitmap,0));
                        }
                    }else{
                        if(Conver_fileName.contains(".JPG")){
                            // Only the picture tile stores its scaled thumbnail back into the
                            // cache, under conver_pic; the video tiles store nothing.
                            ThumbnailCache.getInstance().addThumbToCache("conver_pic", extractBitmap);
                            lv_item_Picture.setImageBitmap(generateThumbAlbum(null,extractBitmap,0));

                        }else if(Conver_fileName.contains(".IDR2")){
                            lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null,extractBitmap,0));

                        }else if(Conver_fileName.contains(".IDR")){
                            lv_item_Video.setImageBitmap(generateThumbAlbum(null,extractBitmap,0));
                        }
                    }
                }catch (Exception e){
                    // Any failure while loading, scaling or drawing is printed and leaves the
                    // tiles with their previous images.
                    e.printStackTrace();
                }
            }
        }
    }



}
