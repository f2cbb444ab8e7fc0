package com.renvevel.aiproforremote.appinterface;

/**
 * Clicks of the function bar under a file list.
 */
public interface FunctionBarBtnInterface
{
	/**
	 * btnIndex names which bar button was clicked.
	 */
	public void onClickBtn(int btnIndex);

	public void barHide();
}
