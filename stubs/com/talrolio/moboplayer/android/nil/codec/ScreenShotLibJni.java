/*
 * Plain stand-in for MoboPlayer's frame grabber: it decodes no video; the grabbed frame is a plain
 * dark bitmap of the size asked for.
 */
package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;

public class ScreenShotLibJni {
	private static final ScreenShotLibJni instance = new ScreenShotLibJni();

	public static ScreenShotLibJni getInstance() {
		return instance;
	}

	public Bitmap getIDRFrameThumbnail(String source, String tempJpgPath, int width, int height) {
		Bitmap frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFF303030);
		return frame;
	}
}
