package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, for use inside a scrolling parent.
 */
public class ExpendGridView extends GridView {

	public ExpendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpendGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec can carry, so every row is measured in.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// The width is left as the parent asks. With AT_MOST the height becomes the sum of all
		// rows, so the grid never scrolls itself.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
