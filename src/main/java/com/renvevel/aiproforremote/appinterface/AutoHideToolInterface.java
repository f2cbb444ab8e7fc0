package com.renvevel.aiproforremote.appinterface;

/**
 * A tool bar that can be hidden and shown again by its owner.
 */
public interface AutoHideToolInterface
{
	/**
	 * Neither method takes arguments or reports state; the owner tracks whether the bar is shown.
	 */
	public void autoHide();

	public void autoShow();
}
