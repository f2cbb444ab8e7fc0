package com.renvevel.aiproforremote.appinterface;

/**
 * Clicks of the device function bar shown over the live video.
 */
public interface DeviceFunctionBarInterface
{
	public void onClickPhotograph();

	/**
	 * One callback for both states; the receiver decides whether to pause or resume.
	 */
	public void onClickPauseOrPlay();

	public void onClickFullScreen();

	public void onClickSetting();

	public void onClickDelete();

	public void onClickChangeDevice();

	public void onClickPreview();

	public void onClickStop();
}
