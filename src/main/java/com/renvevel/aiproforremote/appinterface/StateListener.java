package com.renvevel.aiproforremote.appinterface;

/**
 * State changes of a video player, each with the path it concerns.
 */
public interface StateListener
{
	public void afterChanged(String currentPath);

	public void beforeChange(String currentPath);

	/**
	 * failedCode tells why playing path failed.
	 */
	public void playFailed(String path, int failedCode);

	public void onPlayFinished(String path);
}
