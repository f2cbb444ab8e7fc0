/*
 * Live player bar that keeps all of BaseVideoPlayerBar's behaviour and only supplies its own
 * layout.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvevel.aiproforremote.unistrong.R;

public class CloudLivePlayerBar extends BaseVideoPlayerBar{

	public CloudLivePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CloudLivePlayerBar(Context context) {
		super(context);
	}

	/**
	 * Empty because this bar adds no fields to set up before inflation.
	 */
	public void initMemeber() {
	}

	public int getViewId() {
		return R.layout.cloudlive_player_bar;
	}
}
