package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renvevel.aiproforremote.unistrong.R;

/**
 * An image button that holds an "on" and an "off" drawable read from XML attributes and switches
 * its background between them.
 */
public class ToggleImageButton extends ImageButton
{
	Drawable mDrawableToggleOn;
	Drawable mDrawableToggleOff;
	
	public ToggleImageButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		initAttribution(attrs);
	}

	/**
	 * This constructor reads no attributes, so both drawables stay null and setState clears the
	 * background.
	 */
	public ToggleImageButton(Context context) {
		super(context);
	}
	
	/**
	 * Reads index 0 as the "on" drawable and index 1 as the "off" drawable, then recycles the
	 * TypedArray so its buffer can be reused.
	 */
	void initAttribution(AttributeSet attrs)
	{
		TypedArray t = this.getContext().obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
		mDrawableToggleOn = t.getDrawable(0);
		mDrawableToggleOff = t.getDrawable(1);
		t.recycle();
	}
	
	void setState(boolean state)
	{
		if(state) this.setBackgroundDrawable(mDrawableToggleOn);
		else	  this.setBackgroundDrawable(mDrawableToggleOff);
	}
}
