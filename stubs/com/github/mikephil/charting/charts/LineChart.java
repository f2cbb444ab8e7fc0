/*
 * Small working replacement for MPAndroidChart's line chart: a View that draws its LineData (a y grid
 * with labels from 0, or the lowest value, to a rounded top; the x labels, thinned to fit; each data
 * set as a straight or cubic line with its fill, circles and, where there is room, values; a legend),
 * draws the line in along x when animated, and answers touch as far as its setters allow: a tap
 * selects the nearest entry (a tap on it again clears it), a double tap zooms in, a pinch zooms
 * (both axes alike with pinch zoom, else each axis by its own spread), a drag pans a zoomed chart;
 * the gestures go to the gesture listener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class LineChart extends View {
	private static final float MAX_ZOOM = 20;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XAxis xAxis = new XAxis();
	private final RectF content = new RectF();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaleGestures;
	private LineData data;
	private String noDataDescription;
	private OnChartGestureListener gestureListener;
	private OnChartValueSelectedListener selectionListener;
	private boolean highlightEnabled = true, touchEnabled = true, dragEnabled = true;
	private boolean scaleXEnabled = true, scaleYEnabled = true, pinchZoom, highlightIndicatorEnabled = true;
	private Highlight highlight;
	private float phaseX = 1, zoomX = 1, zoomY = 1, panX, panY, yMin, yMax;
	private int xCount;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				select(e.getX());
				if (gestureListener != null)
					gestureListener.onChartSingleTapped(e);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(scaleXEnabled ? 1.4f : 1, scaleYEnabled ? 1.4f : 1, e.getX(), e.getY());
				if (gestureListener != null)
					gestureListener.onChartDoubleTapped(e);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (gestureListener != null)
					gestureListener.onChartLongPressed(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (gestureListener != null)
					gestureListener.onChartFling(e1, e2, velocityX, velocityY);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (dragEnabled && !scaleGestures.isInProgress()) {
					panX -= dx;
					panY -= dy;
					clampPan();
					invalidate();
				}
				return true;
			}
		});
		scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float fx = d.getScaleFactor(), fy = fx;
				if (!pinchZoom) {
					fx = d.getPreviousSpanX() > 0 ? d.getCurrentSpanX() / d.getPreviousSpanX() : 1;
					fy = d.getPreviousSpanY() > 0 ? d.getCurrentSpanY() / d.getPreviousSpanY() : 1;
				}
				zoom(scaleXEnabled ? fx : 1, scaleYEnabled ? fy : 1, d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	public void setNoDataTextDescription(String description) {
		noDataDescription = description;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleXEnabled = enabled;
		scaleYEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		scaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		highlightIndicatorEnabled = enabled;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setData(LineData data) {
		this.data = data;
		highlight = null;
		zoomX = zoomY = 1;
		panX = panY = 0;
		invalidate();
	}

	/** Draws the lines in from left to right over the given time. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private boolean hasEntries() {
		if (data == null || data.getDataSets() == null)
			return false;
		for (LineDataSet set : data.getDataSets())
			if (set.getEntries() != null && !set.getEntries().isEmpty())
				return true;
		return false;
	}

	private float x(int xIndex) {
		return content.left + panX + (xCount > 1 ? xIndex / (xCount - 1f) : 0.5f) * content.width() * zoomX;
	}

	private float y(float val) {
		return content.bottom + panY - (val - yMin) / (yMax - yMin) * content.height() * zoomY;
	}

	private static String format(float v) {
		return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = 10 * density;
		paint.setTextSize(text);
		paint.setStyle(Paint.Style.FILL);
		if (!hasEntries()) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
			if (noDataDescription != null)
				canvas.drawText(noDataDescription, getWidth() / 2f, getHeight() / 2f + text * 1.5f, paint);
			return;
		}
		// y range: from 0 (or the lowest value) to the highest, widened to whole steps of 1, 2 or 5 x 10^n
		float lo = 0, hi = 0;
		xCount = data.getXVals() == null ? 0 : data.getXVals().size();
		for (LineDataSet set : data.getDataSets())
			for (Entry e : set.getEntries()) {
				lo = Math.min(lo, e.getVal());
				hi = Math.max(hi, e.getVal());
				xCount = Math.max(xCount, e.getXIndex() + 1);
			}
		if (hi == lo)
			hi = lo + 1;
		double raw = (hi - lo) / 5.0, magnitude = Math.pow(10, Math.floor(Math.log10(raw))), step = magnitude * 10;
		for (double m : new double[] { 1, 2, 5 })
			if (m * magnitude >= raw) {
				step = m * magnitude;
				break;
			}
		yMin = (float) (Math.floor(lo / step) * step);
		yMax = (float) (Math.ceil(hi / step) * step);
		float labelWidth = Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax))) + 6 * density;
		float xLabels = text + 6 * density, legend = text + 8 * density;
		boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		content.set(getPaddingLeft() + labelWidth, getPaddingTop() + 8 * density + (bottom ? 0 : xLabels),
				getWidth() - getPaddingRight() - 8 * density, getHeight() - getPaddingBottom() - legend - (bottom ? xLabels : 0));
		clampPan();
		// y grid and labels
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setStrokeWidth(1);
		for (double v = yMin; v <= yMax + step / 2; v += step) {
			float yv = y((float) v);
			if (yv < content.top - 1 || yv > content.bottom + 1)
				continue;
			paint.setColor(0xFFDDDDDD);
			canvas.drawLine(content.left, yv, content.right, yv, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(format((float) v), content.left - 3 * density, yv + text / 3, paint);
		}
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
		canvas.drawLine(content.left, bottom ? content.bottom : content.top, content.right, bottom ? content.bottom : content.top, paint);
		// x labels, every skip-th one so that they do not overlap
		List<String> labels = data.getXVals();
		if (labels != null && !labels.isEmpty()) {
			float widest = 0;
			for (String label : labels)
				widest = Math.max(widest, paint.measureText(label));
			float spacing = xCount > 1 ? content.width() * zoomX / (xCount - 1) : content.width();
			int skip = Math.max(1, (int) Math.ceil((widest + 4 * density) / spacing));
			float baseline = bottom ? content.bottom + text + 2 * density : content.top - 4 * density;
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < labels.size(); i += skip) {
				float xv = x(i), half = paint.measureText(labels.get(i)) / 2;
				if (xv < content.left - 1 || xv > content.right + 1)
					continue;
				if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == labels.size() - 1))
					xv = Math.max(half, Math.min(getWidth() - half, xv));
				canvas.drawText(labels.get(i), xv, baseline, paint);
			}
		}
		// the data sets
		canvas.save();
		canvas.clipRect(content);
		List<LineDataSet> sets = data.getDataSets();
		for (LineDataSet set : sets) {
			List<Entry> entries = set.getEntries();
			int shown = (int) Math.floor(phaseX * (entries.size() - 1)) + 1;
			if (entries.isEmpty() || shown < 1)
				continue;
			Path line = new Path();
			float intensity = set.getCubicIntensity();
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				if (i == 0) {
					line.moveTo(x(e.getXIndex()), y(e.getVal()));
				} else if (!set.isDrawCubic()) {
					line.lineTo(x(e.getXIndex()), y(e.getVal()));
				} else {
					// Bezier controls from the neighbours' slopes (a Catmull-Rom style curve)
					Entry prev = entries.get(i - 1), before = entries.get(Math.max(0, i - 2)), next = entries.get(Math.min(entries.size() - 1, i + 1));
					line.cubicTo(x(prev.getXIndex()) + (x(e.getXIndex()) - x(before.getXIndex())) * intensity,
							y(prev.getVal()) + (y(e.getVal()) - y(before.getVal())) * intensity,
							x(e.getXIndex()) - (x(next.getXIndex()) - x(prev.getXIndex())) * intensity,
							y(e.getVal()) - (y(next.getVal()) - y(prev.getVal())) * intensity,
							x(e.getXIndex()), y(e.getVal()));
				}
			}
			if (set.getFillAlpha() > 0) {
				Path fill = new Path(line);
				fill.lineTo(x(entries.get(shown - 1).getXIndex()), y(yMin));
				fill.lineTo(x(entries.get(0).getXIndex()), y(yMin));
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getFillColor());
				paint.setAlpha(set.getFillAlpha());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
			float valueText = set.getValueTextSize() * density;
			boolean values = xCount < 2 || content.width() * zoomX / (xCount - 1) >= valueText * 2.5f;
			paint.setTextSize(valueText);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x(e.getXIndex()), y(e.getVal()), set.getCircleSize() * density, paint);
				if (values) {
					paint.setColor(Color.DKGRAY);
					canvas.drawText(format(e.getVal()), x(e.getXIndex()), y(e.getVal()) - valueText / 2 - set.getCircleSize() * density, paint);
				}
			}
			paint.setTextSize(text);
		}
		if (highlight != null && highlightIndicatorEnabled) {
			Entry e = entryAt(highlight);
			if (e != null) {
				paint.setColor(0xFFBB7373);
				paint.setStrokeWidth(density);
				canvas.drawLine(x(e.getXIndex()), content.top, x(e.getXIndex()), content.bottom, paint);
				canvas.drawLine(content.left, y(e.getVal()), content.right, y(e.getVal()), paint);
			}
		}
		canvas.restore();
		// legend
		float lx = getPaddingLeft() + 4 * density, ly = getHeight() - getPaddingBottom() - 4 * density;
		paint.setTextAlign(Paint.Align.LEFT);
		for (LineDataSet set : sets) {
			paint.setColor(set.getColor());
			canvas.drawRect(lx, ly - text * 0.8f, lx + text * 0.8f, ly, paint);
			lx += text * 1.2f;
			paint.setColor(Color.DKGRAY);
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, lx, ly, paint);
			lx += paint.measureText(label) + text;
		}
	}

	private Entry entryAt(Highlight h) {
		if (data == null || h.getDataSetIndex() >= data.getDataSets().size())
			return null;
		for (Entry e : data.getDataSets().get(h.getDataSetIndex()).getEntries())
			if (e.getXIndex() == h.getXIndex())
				return e;
		return null;
	}

	/** Selects the entry nearest to x across the data sets, or clears the selection when it is the selected one. */
	private void select(float xTouch) {
		if (!highlightEnabled || !hasEntries())
			return;
		Entry best = null;
		int bestSet = -1;
		for (int s = 0; s < data.getDataSets().size(); s++)
			for (Entry e : data.getDataSets().get(s).getEntries())
				if (best == null || Math.abs(x(e.getXIndex()) - xTouch) < Math.abs(x(best.getXIndex()) - xTouch)) {
					best = e;
					bestSet = s;
				}
		if (highlight != null && highlight.getXIndex() == best.getXIndex() && highlight.getDataSetIndex() == bestSet) {
			highlight = null;
			if (selectionListener != null)
				selectionListener.onNothingSelected();
		} else {
			highlight = new Highlight(best.getXIndex(), bestSet);
			if (selectionListener != null)
				selectionListener.onValueSelected(best, bestSet, highlight);
		}
		invalidate();
	}

	/** Zooms by fx, fy (kept between 1 and MAX_ZOOM) about the point px, py, which stays where it is. */
	private void zoom(float fx, float fy, float px, float py) {
		float nx = Math.max(1, Math.min(MAX_ZOOM, zoomX * fx)), ny = Math.max(1, Math.min(MAX_ZOOM, zoomY * fy));
		panX = px - content.left - (px - content.left - panX) * nx / zoomX;
		panY = py - content.bottom - (py - content.bottom - panY) * ny / zoomY;
		zoomX = nx;
		zoomY = ny;
		clampPan();
		invalidate();
	}

	private void clampPan() {
		panX = Math.max(content.width() * (1 - zoomX), Math.min(0, panX));
		panY = Math.max(0, Math.min(content.height() * (zoomY - 1), panY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return false;
		scaleGestures.onTouchEvent(event);
		gestures.onTouchEvent(event);
		if ((zoomX > 1 || zoomY > 1) && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}
}
