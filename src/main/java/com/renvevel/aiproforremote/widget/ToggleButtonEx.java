package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-state button: a click flips its checked state and tells the OnCheckedChangeListener. It has
 * no on/off text; its look comes from the background or button drawable given in the layout,
 * which follows the checked state.
 */
public class ToggleButtonEx extends CompoundButton {

	/**
	 * The AttributeSet constructor is needed for inflation from XML. The toggling itself is
	 * inherited unchanged from CompoundButton.
	 */
	public ToggleButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleButtonEx(Context context) {
		super(context);
	}
}
