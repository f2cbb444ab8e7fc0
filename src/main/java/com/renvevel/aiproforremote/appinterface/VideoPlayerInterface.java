package com.renvevel.aiproforremote.appinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;

/**
 * A video player: it is put into a measured layout, which reports size changes back to it.
 */
public interface VideoPlayerInterface extends RelativeMeasureUpdateInt
{
	public void init(Context context);

	public void setView(RelativeLayoutListenerMeasure relativeLayoutListenerMeasure);

	/**
	 * Also takes the layout params for the player's view and a progress bar to drive.
	 */
	public void setView(RelativeLayoutListenerMeasure relativeLayoutListenerMeasure, ViewGroup.LayoutParams lp, ProgressBar pb);

	/**
	 * The view the player draws into, placed inside the measured layout.
	 */
	public View getView();

	public void setUrl(String url);

	/**
	 * Sets whether the source is a live stream; despite its name it asks nothing.
	 */
	public void isLive(boolean live);

	public void setStateListener(StateListener listener);

	public void setTime();

	public void play();

	public void pause();

	/**
	 * Returns false when stopping failed.
	 */
	public boolean stop();

	/**
	 * Returns true when the player is playing afterwards.
	 */
	public boolean pauseOrPlay();

	public boolean isplay();

	public int getTotalTime();

	public int getCurrentTime();

	public void release();

	public void show();

	public void hide();

	/**
	 * Sizes the player to its layout.
	 */
	public void viewInvalidate();

	public String getSubtitle(int type);
}
