package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Handler of the logout reply, read as text.
 */
public abstract class LogoutResponseHandler extends TextHttpResponseHandler {
}
