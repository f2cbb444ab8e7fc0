package com.renvevel.aiproforremote.appinterface;

/**
 * Receives the clicks of a video player bar and answers its state questions.
 */
public interface BaseVideoPlayerBarInt
{
	public void clickBarExit();

	public void clickBarPauseOrPlay();

	public boolean isPlay();

	/**
	 * Takes no position; where playback restarts is up to the receiver.
	 */
	public void rePlay();
}
