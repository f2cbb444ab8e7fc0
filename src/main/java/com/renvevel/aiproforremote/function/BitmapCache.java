package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The memory bitmap cache under the name the media classes use. It holds no cache of its own: it
 * is ThumbnailCache, so local media thumbnails and device thumbnails share one LRU.
 */
public class BitmapCache {

	private static BitmapCache instance = null;

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return ThumbnailCache.getInstance().getThumbFromCache(key);
	}

	/**
	 * A null bitmap is not stored.
	 */
	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		ThumbnailCache.getInstance().addThumbToCache(key, bitmap);
	}

	/**
	 * The drawable resId as a bitmap, drawn once and then taken from the cache.
	 */
	public static Bitmap GetFromResource(View view, int resId) {
		// The prefix keeps resource entries apart from the file-name keys in the shared cache.
		String key = "resource:" + resId;
		Bitmap bitmap = getInstance().getBitmapFromMemCache(key);
		if (bitmap == null) {
			Drawable drawable = view.getContext().getDrawable(resId);
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables without an intrinsic size report -1; at least 1 pixel keeps
				// createBitmap from throwing.
				int width = Math.max(1, drawable.getIntrinsicWidth());
				int height = Math.max(1, drawable.getIntrinsicHeight());
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(new Canvas(bitmap));
			}
			getInstance().addBitmapToMemCache(key, bitmap);
		}
		return bitmap;
	}
}
