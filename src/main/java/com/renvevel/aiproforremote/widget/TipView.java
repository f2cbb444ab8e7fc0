package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame holding a tip that its owner shows and hides.
 */
public class TipView extends FrameLayout {

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipView(Context context) {
		super(context);
	}

	public void showTip(){
		setVisibility(View.VISIBLE);
	}

	public void hideTip(){
		// GONE rather than INVISIBLE, so the hidden tip takes no space in the layout.
		setVisibility(View.GONE);
	}
}
