/*
 * Base for media stored on the device, keeping its thumbnail in the shared BitmapCache memory
 * cache and in LocalMediaDatabaseControl, both keyed by the media's location string. getBitmap
 * checks the held picture first, then the cache, then the database, and caches what the database
 * returns. setBitmap writes to the cache and the database but never sets the picture field, so a
 * bitmap it stores is read back through those stores.
 */
package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;

public abstract class LocalMedia extends Media {
    public LocalMedia(String title, String size, String location) {
        super(title, size, location);
        this.location = location;
    }
    public LocalMedia(String title, String size){
        super(title,size);
    }
    public LocalMedia(String title){
        super(title);
    }

    @Override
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

    /**
     * A null bitmap is not cached; the location goes to the database's setMediaBitmapUpdate
     * instead. A non-null bitmap is put in the cache before the database write, so a getBitmap
     * right after finds it in memory.
     */
    @Override
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            LocalMediaDatabaseControl.getInstance().setMediaBitmapUpdate(this.getLocation());
        }else {
            BitmapCache cache = BitmapCache.getInstance();
            cache.addBitmapToMemCache(getLocation(),bmp);
            LocalMediaDatabaseControl.getInstance().setMediaBitmap(bmp,getLocation());
        }
    }
}
