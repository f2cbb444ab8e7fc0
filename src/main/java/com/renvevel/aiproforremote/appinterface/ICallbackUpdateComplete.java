package com.renvevel.aiproforremote.appinterface;

/**
 * Progress of a firmware push to the device: the total, each step and the end.
 */
public interface ICallbackUpdateComplete
{
	public void callback();

	/**
	 * value counts up toward the total given to SetMaxValue.
	 */
	public void SetProgress(int value);

	public void SetMaxValue(int value);
}
