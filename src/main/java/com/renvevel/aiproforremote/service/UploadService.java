/*
 * Relays progress from broadcasts to one bound client. onCreate registers the receiver and
 * onDestroy unregisters it, so progress is heard only while the service exists. A client binds,
 * casts the returned binder to MsgBinder, gets this instance and sets its listener. Broadcasts
 * that arrive before a listener is set are dropped.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.renvevel.aiproforremote.appinterface.OnProgressListener;

/**
 * Bound service that passes the cloud upload progress on to its client: every "upload_complete"
 * broadcast (percentage in "key_int") reaches the listener set with setOnProgressListener.
 */
public class UploadService extends Service {

	private OnProgressListener onProgressListener;

	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (onProgressListener != null) {
				// A broadcast without the extra reports 0.
				onProgressListener.onProgress(intent.getIntExtra("key_int", 0));
			}
		}
	};

	public class MsgBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(progressReceiver, new IntentFilter("upload_complete"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every one returns this same service.
		return new MsgBinder();
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
}
