/*
 * Shows a firmware download's progress in a status-bar notification. When the inner receiver gets
 * a broadcast, it builds the notification and starts a thread that streams a fixed URL to external
 * storage through down_file. down_file posts flags through sendMsg to a Handler, and the Handler
 * updates the notification's RemoteViews on the looper of the thread that built this object.
 * fileSize, downLoadFileSize and lastProgress are written by the download thread and read by the
 * handler.
 */
package com.renvevel.aiproforremote.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.StartAct3;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NotificationManger {
	private NotificationManager mNotificationManager = null;
	private Notification mNotification;
	private long fileSize;
	Context mcontext;

	public NotificationManger(Context context) {
		mcontext = context;
	}

	BroadcastReceiver1 reciver = new BroadcastReceiver1();

	public class BroadcastReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("downloader", "接收到广播");
			// This must run before the thread starts, because progress messages dereference
			// mNotification and mNotificationManager.
			notificationInit();
			new Thread() {
				@Override
				public void run() {
					try {
						down_file(
								"http://updates.example/cloud-ws/user/updating/download/M17W/397.GWR.15102115.koala",
								Environment.getExternalStorageDirectory() + "/");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	long downLoadFileSize;

	/**
	 * Saves to savePath plus the text after the last "/" of url. A content length of zero or less,
	 * including -1 when unknown, aborts before the file is created and keeps the percentage from
	 * dividing by zero.
	 */
	public void down_file(String url, String savePath) throws IOException {
		// 文件名
		String filename = url.substring(url.lastIndexOf("/") + 1);

		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (fileSize <= 0)
			throw new IOException("无法获知文件大小 ");
		if (is == null)
			throw new IOException("stream is null");
		FileOutputStream fos = new FileOutputStream(savePath + filename);
		// 把数据存入路径+文件名
		byte buf[] = new byte[1024];
		downLoadFileSize = 0;

		sendMsg(0);
		Log.d("downloader", downLoadFileSize + "," + fileSize + "");

		do {
			// 循环读取
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;

			// One message is sent per chunk of up to 1024 bytes, so a 1 MB file posts about 1024
			// of them; the handler redraws only on a rise.
			sendMsg(1);// 更新进度条
		} while (true);

		sendMsg(2);// 下载完成

		try {
			fos.close();
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	int lastProgress=0;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1:// 更新进度
				// The percentage is computed on longs before the cast: 512 of 2048 bytes gives
				// 512*100/2048 = 25. The notification is redrawn only when this exceeds
				// lastProgress, which is never reset between downloads.
				int result=(int)(downLoadFileSize*100/fileSize);
				if(result>lastProgress){										
					mNotification.contentView.setTextViewText(R.id.content_view_text1,
							"已下载" + result + "%");
					mNotification.contentView.setProgressBar(R.id.content_view_progress,
							100, result, false);
					mNotificationManager.notify(0, mNotification);
				}
				lastProgress=result;
				Log.e("size", "文件" + downLoadFileSize + ":" + fileSize + ":"
						+ result);
				break;

			case 2:// 下载完毕后变换通知形式
				mNotification.contentView.setTextViewText(R.id.content_view_text1,
						"已下载完成");
				mNotification.contentView.setProgressBar(R.id.content_view_progress,
						100, 100, false);
				break;
			case -1:
				// Reads an "error" string from the message's Bundle and shows it as a long toast.
				String error = msg.getData().getString("error");
				Toast.makeText(Application.getInstance(), error, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Posts a notification with id 0 whose button broadcasts "download_sure". FLAG_CANCEL_CURRENT
	 * replaces any earlier pending intent for that action, and tapping the body opens StartAct3.
	 */
	private void notificationInit2() {
		Intent intent = new Intent(mcontext, StartAct3.class);
		PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent,
				0);
		mNotificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = com.handmark.pulltorefresh.library.R.drawable.ic_launcher;
		mNotification.contentView = new RemoteViews(mcontext.getPackageName(),
				R.layout.notification_view_sure);
		Intent intent2 = new Intent("download_sure");
		PendingIntent pIntent_comfirm = PendingIntent.getBroadcast(
				mcontext,
				0,
				intent2,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.contentView.setOnClickPendingIntent(R.id.bt_comfirm, pIntent_comfirm);
		mNotification.contentIntent = pIntent;
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * Uses the same id 0, so the first progress notify replaces the confirmation notification.
	 * Nothing is posted here.
	 */
	private void notificationInit() {
		Intent intent = new Intent(mcontext, StartAct3.class);
		PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent,
				0);
		mNotificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = com.handmark.pulltorefresh.library.R.drawable.ic_launcher;
		mNotification.tickerText = "固件下载";
		mNotification.contentView = new RemoteViews(mcontext.getPackageName(),
				R.layout.notification_view_download);
		mNotification.contentIntent = pIntent;
	}
}
