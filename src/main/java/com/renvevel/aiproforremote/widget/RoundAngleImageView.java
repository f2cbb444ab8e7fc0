/*
 * Clips the image's drawing to a rounded rectangle the size of the view. The radii are read once
 * at construction. onDraw rebuilds the clip path on every draw, reusing one Path and one RectF, so
 * the clip follows the current size.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforremote.unistrong.R;

/**
 * ImageView drawn with rounded corners. The corner radii are the roundWidth and roundHeight
 * attributes, 5dp each when not given.
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// 5dp in pixels, so on a screen of density 2 it is 10px. With null attrs, as from the code
		// constructor, both radii take this default.
		float defaultRound = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = t.getDimension(R.styleable.RoundAngleImageView_roundWidth, defaultRound);
		roundHeight = t.getDimension(R.styleable.RoundAngleImageView_roundHeight, defaultRound);
		t.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// Saving and restoring around the drawing keeps the clip from carrying over to anything
		// drawn on the canvas later.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
