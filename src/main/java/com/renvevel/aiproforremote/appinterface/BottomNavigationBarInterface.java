package com.renvevel.aiproforremote.appinterface;

/**
 * One callback for all buttons; tell them apart by comparing navigationId with the layout's view
 * ids.
 */
public interface BottomNavigationBarInterface
{
	/**
	 * navigationId is the view id of the clicked navigation button.
	 */
	public void onClickNavigationBtn(int navigationId);
}
