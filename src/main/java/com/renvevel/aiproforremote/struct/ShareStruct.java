package com.renvevel.aiproforremote.struct;

/**
 * Shared between a cloud list screen and its adapters: whether items are being selected for
 * sharing.
 */
public class ShareStruct {
	/**
	 * One instance is shared by reference, so a change made by the screen is seen by its adapters.
	 */
	public boolean isAllowShare;
}
