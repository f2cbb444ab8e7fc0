/*
 * Downloads an image over HTTP asynchronously, then decodes it, caches it in ThumbnailCache under
 * a key, shows it in an ImageView and can save it as a PNG. getImage starts the request and
 * returns at once. On an HTTP 200 response the handler passes the bytes to dealImage, and failures
 * are only logged.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.Header;

public class NetImage {
	public void Logd(String message) {
		Application.Logd(getClass().getCanonicalName(), message);
	}
	public void getImage(String url,final Context context,final String keyName,final ImageView imageBtn,final boolean isSave) {
		// A URL naming an MP4 but no JPG gets ".jpg" appended, so "clip.MP4" becomes
		// "clip.MP4.jpg".
		if (url.toUpperCase().contains(".MP4") && !url.toUpperCase().contains(".JPG"))
		{
			url = (url + ".jpg");
		}
		Logd("getImage:"+url);
		AsyncHttpClient client = new AsyncHttpClient();
		// AsyncHttpClient timeouts are in milliseconds, so this is 6 seconds.
		client.setTimeout(6000);
		try {
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						Logd("getImage onSuccess!");

						dealImage(context, keyName, imageBtn, responseBody, isSave);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					error.printStackTrace();
					Logd("getImage onFailture:" + statusCode);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealImage(final Context context,final String keyName,final ImageView imageBtn,final byte[] buffer,final boolean isSave) {
		BitmapFactory.Options mOptions = null;
		Bitmap bitmap = null;
		try {
			// Decodes scaled to the screen density in RGB_565, which uses two bytes per pixel and
			// has no alpha. The bitmap is cached before the view check, so it is cached even when
			// imageBtn is null.
			mOptions = new BitmapFactory.Options();
			mOptions.inTargetDensity = context.getResources()
					.getDisplayMetrics().densityDpi;
			mOptions.inScaled = true;
			mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
					mOptions);
			ThumbnailCache.getInstance().addThumbToCache(keyName,
					bitmap);
			// Saving happens only with a non-null imageBtn. The file is keyName inside the cache
			// directory, written as PNG at quality 100. If the bytes don't decode, bitmap is null
			// and compress throws; the exception is only logged.
			if ((imageBtn != null))
			{
				if(imageBtn.getVisibility()!=View.GONE){					
					imageBtn.setImageBitmap(bitmap);
				}
				if (isSave) {
					String filename=FileSystemManager.getInstance().getFileCacheDirectory()+keyName;
					OutputStream outStream = new FileOutputStream(filename);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					} finally {
						outStream.close();
					}
				}
			}
		} catch (Exception e) {
			Logd(e.toString());
		}
	}
}
