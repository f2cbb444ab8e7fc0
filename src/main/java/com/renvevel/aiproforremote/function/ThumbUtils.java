package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails of local pictures and videos, and bitmaps read from or written to bytes. Each
 * method returns null when the file cannot be decoded.
 */
public class ThumbUtils {

	/**
	 * kind is a MediaStore.Images.Thumbnails kind (MINI_KIND, MICRO_KIND); the frame is then
	 * cropped and scaled to width x height.
	 */
	public Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			// OPTIONS_RECYCLE_INPUT frees the full frame, so only the returned bitmap stays
			// usable.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * Decodes the picture subsampled close to width x height, then crops and scales it to that
	 * size.
	 */
	public Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Integer division; width and height must be above zero. e.g. 4000x3000 at 200x200 gives
		// min(20, 15) = 15, which the decoder rounds down to 8.
		int sampleSize = Math.min(options.outWidth / width, options.outHeight / height);
		// A picture smaller than the target gives 0, raised to 1 so it decodes at full size.
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * The picture at path, decoded at 1/inSampleSize of its size.
	 */
	public Bitmap getDiskBitmap(String path, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap as JPEG bytes at full quality.
	 */
	public byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
