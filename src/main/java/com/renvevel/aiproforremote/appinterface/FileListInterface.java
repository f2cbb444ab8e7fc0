package com.renvevel.aiproforremote.appinterface;

import java.util.List;

/**
 * Receives function bar clicks together with the list positions they apply to.
 */
public interface FileListInterface
{
	/**
	 * btnIndex is the function bar button, listNumber the positions selected in the list.
	 */
	public void clickFunctionBarItem(int btnIndex, List<Integer> listNumber);
}
