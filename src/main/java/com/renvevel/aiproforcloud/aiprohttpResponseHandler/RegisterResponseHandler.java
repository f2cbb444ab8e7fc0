package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handler of the register and password-reset requests: the reply body reaches registerObject, a
 * failed request's body reaches onFailure(String).
 */
public abstract class RegisterResponseHandler extends TextHttpResponseHandler {
	/**
	 * Called with the body of every failed request; the default only logs it, so a subclass that
	 * must react overrides it.
	 */
	static final String TAG = "Aipro-RegisterResponseHandler";

	public abstract void registerObject(String body);

	public void onFailure(String body) {
		Log.d(TAG, "onFailure: " + body);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		registerObject(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The status code and the throwable are dropped; only the body reaches the one-argument
		// overload.
		onFailure(responseString);
	}
}
