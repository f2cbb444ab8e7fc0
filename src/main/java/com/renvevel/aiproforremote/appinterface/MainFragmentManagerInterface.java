package com.renvevel.aiproforremote.appinterface;

/**
 * The screen that hosts the fragments of a MainFragmentManager; it shows their titles.
 */
public interface MainFragmentManagerInterface
{
	/**
	 * Shows title as the heading of the fragment in view.
	 */
	public void setTitle(String title);
}
