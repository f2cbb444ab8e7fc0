package com.renvevel.aiproforremote.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.MediaLibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Small helpers used across the app: broadcasts, file and bitmap reading, formatting, checks of
 * account names, and the blocking wait dialog.
 */
public class UtilAssist {

	// Broadcasts ------------------------------------------------------------------------------
	// Extras: a String goes under "key_string", an int under "key_int", a boolean under
	// "key_boolean".

	public static void Util_SendBroadCast(Intent intent) {
		// An app-wide broadcast from the application context, so it goes out with no activity in
		// front.
		Application.getInstance().sendBroadcast(intent);
	}

	public static void Util_SendBroadCast(String action) {
		Util_SendBroadCast(new Intent(action));
	}

	public static void Util_SendBroadCast(String action, String keyString) {
		Intent intent = new Intent(action);
		intent.putExtra("key_string", keyString);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, int keyInt) {
		Intent intent = new Intent(action);
		intent.putExtra("key_int", keyInt);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, boolean keyBoolean) {
		Intent intent = new Intent(action);
		intent.putExtra("key_boolean", keyBoolean);
		Util_SendBroadCast(intent);
	}

	// App -------------------------------------------------------------------------------------

	/**
	 * The app's version name, or "" when it cannot be read.
	 */
	public static String getVersion() {
		Application app = Application.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Plays a raw sound resource once.
	 */
	public static void Util_PlaySound(int rawId) {
		MediaPlayer player = MediaPlayer.create(Application.getInstance(), rawId);
		// create() gives null when the sound cannot be opened.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each call makes its own player, released here once its sound ends.
				mp.release();
			}
		});
		player.start();
	}

	public static void ToastShow(String text) {
		Application.showToast(text);
	}

	// Files and names ---------------------------------------------------------------------------

	/**
	 * The whole text of the file as UTF-8, line ends kept; null when it is missing or unreadable.
	 */
	public static String ReadTxtFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// Bytes are gathered first and decoded once, so a multi-byte character split across
			// two reads stays whole.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The name without its extension; MediaLibrary does this job.
	 */
	public static String removeFileSuffix(String fileName) {
		return MediaLibrary.removeFileSuffix(fileName);
	}

	/**
	 * The file name at the end of a path.
	 */
	public static String getFileNameForLocation(String location) {
		// With no slash lastIndexOf gives -1, and the whole string comes back.
		return location.substring(location.lastIndexOf('/') + 1);
	}

	/**
	 * A Wi-Fi SSID as Android reports it ("name" in quotes) without the quotes.
	 */
	public static String getWifiNameFromSSID(String ssid) {
		// The length check keeps a lone quote from counting as both ends; null and unquoted names
		// come back unchanged.
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static boolean isMobileNO(String number) {
		// Eleven digits, a 1 then 3 to 9: 13900000000 passes, 12900000000 does not.
		return number != null && number.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		// Needs at least one dot after the @, so user@host fails.
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	// Formatting --------------------------------------------------------------------------------

	/**
	 * The number with two decimals.
	 */
	public static String DoubleFormat(double value) {
		// Always two decimals: 0.5 gives 0.50; the separator follows the default locale, e.g.
		// 0,50.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * A byte count as B, KB, MB or GB.
	 */
	public static String byteToSize(long size) {
		// Binary units: 1536 gives 1.50KB, 1048576 gives 1.00MB, 1023 gives 1023B.
		if (size >= 1024L * 1024 * 1024) {
			return DoubleFormat(size / (1024.0 * 1024 * 1024)) + "GB";
		} else if (size >= 1024 * 1024) {
			return DoubleFormat(size / (1024.0 * 1024)) + "MB";
		} else if (size >= 1024) {
			return DoubleFormat(size / 1024.0) + "KB";
		}
		return size + "B";
	}

	// Bitmaps -----------------------------------------------------------------------------------

	/**
	 * The picture at path, or null when it is missing or cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The rotation in degrees that the picture's EXIF orientation asks for, 0 when there is none.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Missing and mirrored orientations count as 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as unrotated rather than failing.
			return 0;
		}
	}

	/**
	 * The bitmap turned by angle degrees; null for a null bitmap.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter true smooths angles that are not multiples of 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Dialogs -----------------------------------------------------------------------------------

	/**
	 * Shows the lines of info under the title, with the picture as icon when there is one.
	 */
	public static void showInfoDialog(Context context, String title, String[] info, Bitmap picture) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(TextUtils.join("\n", info))
				.setPositiveButton(android.R.string.ok, null);
		if (picture != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), picture));
		}
		builder.show();
	}

	/**
	 * Shows a wait dialog that the user cannot dismiss; the returned handler changes its text and
	 * hides it, from any thread.
	 */
	public static ObstructControlHandler obstructTipDialog(Context context, int titleId, int tipId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleId);
		dialog.setMessage(context.getString(tipId));
		// Not cancelable, so only ObstructDialogHide removes it; every path out of the wait must
		// call it.
		dialog.setCancelable(false);
		// Must run on the UI thread with an activity context.
		dialog.show();
		return new ObstructControlHandler(dialog);
	}

	public static class ObstructControlHandler extends Handler {
		static final int MSG_HIDE = 0;
		static final int MSG_CHANGE_TIP = 1;

		private final ProgressDialog dialog;

		ObstructControlHandler(ProgressDialog dialog) {
			// Bound to the main looper, so dialog changes run on the UI thread even when sent from
			// a worker.
			super(Looper.getMainLooper());
			this.dialog = dialog;
		}

		public void ObstructDialogHide() {
			sendEmptyMessage(MSG_HIDE);
		}

		/**
		 * Replaces the tip shown under the title with the string tipId.
		 */
		public void ObstructDialogChangeTitle(int tipId) {
			// tipId rides in arg1 and is read back as a string resource in handleMessage.
			obtainMessage(MSG_CHANGE_TIP, tipId, 0).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				// A second hide, or one after the dialog closed, does nothing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case MSG_CHANGE_TIP:
				dialog.setMessage(dialog.getContext().getString(msg.arg1));
				break;
			}
		}
	}
}
