/*
 * Abstract record for one media item, holding a title, a size string, a location and an optional
 * bitmap, with two kind codes that subclasses return from getType. When no bitmap is held,
 * getBitmap looks in BitmapCache and then in LocalMediaDatabaseControl, both keyed by location,
 * and fills the cache from the database on a miss.
 */
package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;


public abstract class Media {

    protected String title;
    String size;
    /**
     * Key for both the bitmap cache and the database lookups; the one- and two-argument
     * constructors leave it null.
     */
    String location;
    Bitmap picture;

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;

    public static final String TAG = "Aipro-Media";

    public void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    public Media(String title) {
        this.title = title;
    }
    public Media(String title, String size) {
        this.title = title;
        this.size = size;
    }
    public Media(String title, String size, String location) {
        this.title = title;
        this.size = size;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Unlike the LocalMedia override, this only keeps the bitmap in the object, and getBitmap then
     * returns it without touching the cache.
     */
    public void setBitmap(Bitmap bmp) {
        this.picture = bmp;
    }

    public Bitmap getBitmap() {
        Bitmap localBitmap;
        if (picture == null) {
            BitmapCache cache=BitmapCache.getInstance();
            localBitmap = cache.getBitmapFromMemCache(getLocation());
            if(localBitmap==null){
                localBitmap=LocalMediaDatabaseControl.getInstance().getPicture(getLocation());
                cache.addBitmapToMemCache(getLocation(),localBitmap);
            }
        }else {
            localBitmap=picture;
        }
        return localBitmap;
    }

    public abstract int getDefaultPictureResID();
    public abstract int getType();

}
