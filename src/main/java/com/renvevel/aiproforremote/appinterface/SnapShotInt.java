package com.renvevel.aiproforremote.appinterface;

/**
 * Result of a map snapshot written to a file.
 */
public interface SnapShotInt
{
	/**
	 * filePath is the file the snapshot was written to.
	 */
	public void SnapShotSuccess(String filePath);

	public void SnapShotFailue();
}
