/*
 * Small working replacement for the gesture image view (the base of GestureImageByFile): an
 * ImageView that fits its picture in the middle of the view, zooms it with a pinch (up to 5 times the
 * fitted size) or a double tap (fitted / 2.5 times), and pans a zoomed picture by dragging, never past
 * its edges.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 5f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/** Zoom over the fitted size, and where the picture's top left corner is in the view. */
	private float zoom = 1, left, top;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(zoom > 1 ? 1 : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				left -= dx;
				top -= dy;
				apply();
				return true;
			}
		});
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private float fitScale() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0)
			return 0;
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	/** Back to the fitted, centred picture. */
	private void fit() {
		if (matrix == null)
			return; // called by ImageView's constructor, before this class is set up
		zoom = 1;
		left = top = Float.NaN;
		apply();
	}

	/** Zooms to z (1 to MAX_ZOOM) keeping the picture point under fx, fy where it is. */
	private void zoomTo(float z, float fx, float fy) {
		z = Math.max(1, Math.min(MAX_ZOOM, z));
		left = fx - (fx - left) * z / zoom;
		top = fy - (fy - top) * z / zoom;
		zoom = z;
		apply();
	}

	/** Keeps the picture centred along a side where it is smaller than the view, else within its edges, and shows it. */
	private void apply() {
		float scale = fitScale() * zoom;
		if (scale == 0)
			return;
		float w = getDrawable().getIntrinsicWidth() * scale, h = getDrawable().getIntrinsicHeight() * scale;
		left = w <= getWidth() || Float.isNaN(left) ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, left));
		top = h <= getHeight() || Float.isNaN(top) ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, top));
		matrix.setScale(scale, scale);
		matrix.postTranslate(left, top);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (zoom > 1 && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}
}
