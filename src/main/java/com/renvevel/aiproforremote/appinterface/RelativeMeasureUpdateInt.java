package com.renvevel.aiproforremote.appinterface;

/**
 * Told the new size when a measured layout changes size.
 */
public interface RelativeMeasureUpdateInt
{
	/**
	 * width and height are the layout's new measured size.
	 */
	public void viewInvalidate(int width, int height);
}
