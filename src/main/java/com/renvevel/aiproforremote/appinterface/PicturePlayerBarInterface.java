package com.renvevel.aiproforremote.appinterface;

/**
 * Clicks of the picture player bar.
 */
public interface PicturePlayerBarInterface
{
	public void clickBack();

	public void clickNext();

	public void clickPre();

	public void clickShared();

	/**
	 * moreBtnState is the state of the More button at the click.
	 */
	public void clickMore(boolean moreBtnState);
}
