/*
 * Plain stand-in for the Baidu map SDK's marker image: a bitmap, or a drawable resource that is
 * drawn into one the first time the map shows it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The image, or null when there is none to show. */
	Bitmap getBitmap(Resources res) {
		if (bitmap == null && resId != 0) {
			try {
				Drawable d = res.getDrawable(resId, null);
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				d.setBounds(0, 0, w, h);
				d.draw(new Canvas(bitmap));
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
		return bitmap;
	}
}
