/*
 * Passes each size change of the layout to one optional listener. Setting a new listener replaces
 * the old one, and null stops the reports.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard opens or closes under
 * the comment bar.
 */
public class CustomRelativeLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		public void onSizeChanged(LinearLayout ll, int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener onSizeChangedListener;

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class handles the change first. The listener then gets this layout with the new
		// and old sizes, and the old ones are 0 on the first layout.
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
		}
	}
}
