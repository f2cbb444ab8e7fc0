/*
 * Keeps two process-wide in-memory LRU caches keyed by string, one for thumbnail bitmaps and one
 * for strings. Both are created by the private constructor on the first getInstance call and kept
 * in static fields.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ThumbnailCache {
	

	private static ThumbnailCache instance=null;
	private  static LruCache<String, Bitmap> myMemoryCache;
	private  static LruCache<String, String> myMemoryCache2;
	private ThumbnailCache(){
		//取得程序的最大可用内存（单位KB），取其十二分之一作为缓存大小。
	    int maxMemory = (int) Runtime.getRuntime().maxMemory()/1024;
	    // One twelfth of the heap limit in KB; for example, a 192 MB limit is 196608 KB, which
	    // gives 16384 here and 4096 for the string cache.
	    int cacheSize = maxMemory/12;
	    myMemoryCache = new LruCache<String,Bitmap>(cacheSize){
              @Override
              protected int sizeOf(String key,Bitmap value){
                  // Sizes are in KB to match the capacity; a 135x81 ARGB_8888 bitmap weighs
                  // 540*81/1024 = 42.
                  return (value.getRowBytes()*value.getHeight())/1024;
              }
              
	    };
	    
	    myMemoryCache2 = new LruCache<String,String>(cacheSize/4){
            @Override
            protected int sizeOf(String key,String value){
                // Counts 16 bytes per character in KB, so any string under 64 characters weighs 0
                // against the limit.
                return (8*2*value.length())/1024;
            }
	    };
	    
	}
	
	public static ThumbnailCache getInstance(){
		if(instance==null){
			instance=new ThumbnailCache();
		}
		return instance;
	}
	
	public String getStringFromCache(String key){
	    String str=  myMemoryCache2.get(key); 
	    return str;
	}
	public void addStringFromCache(String key, String value){
		// LruCache rejects null values, so a null value is ignored rather than passed on.
		if(value!=null){
			myMemoryCache2.put(key, value);
		}
	}
	
	public Bitmap getThumbFromCache(String key){
	    Bitmap bitmap=  myMemoryCache.get(key); 
	    // A bitmap recycled elsewhere is reported as a miss but stays in the cache.
	    if(bitmap!=null&&bitmap.isRecycled())
	    	bitmap=null;
	    return bitmap;
	}
	public void addThumbToCache(String key, Bitmap value){
		if(value!=null){
			myMemoryCache.put(key, value);
		}
	}
	
}
