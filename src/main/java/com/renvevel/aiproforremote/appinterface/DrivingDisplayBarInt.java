package com.renvevel.aiproforremote.appinterface;

/**
 * Clicks of the driving record display bar.
 */
public interface DrivingDisplayBarInt
{
	public void onBtnShared();

	public void onBtnDrivingStatistics();

	/**
	 * Previous and next carry no index; the receiver tracks which record is shown.
	 */
	public void onBtnPre();

	public void onBtnNext();
}
