/*
 * Receives a progress value as a task advances.
 */
package com.renvevel.aiproforremote.appinterface;

public interface OnProgressListener
{
	public void onProgress(int progress);
}
