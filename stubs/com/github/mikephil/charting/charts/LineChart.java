/*
 * Small working replacement for MPAndroidChart's line chart: a View that draws its LineData (a y grid
 * with labels from 0, or the lowest value, to a rounded top; the x labels, thinned to fit; each data
 * set as a straight or cubic line with its fill, circles and, where there is room, values; a legend)
 * and draws the line in along x when animated. It answers no touch: the touch, zoom and highlight
 * settings and the listeners the app sets are taken and not used.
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
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XAxis xAxis = new XAxis();
	private final RectF content = new RectF();
	private LineData data;
	private String noDataDescription;
	private float phaseX = 1, yMin, yMax;
	private int xCount;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * Drops the listener, unlike MPAndroidChart, which reports long presses, double taps, single
	 * taps and flings to it; this view handles no touch, so there is nothing to report.
	 */
	public void setOnChartGestureListener(OnChartGestureListener listener) {
	}

	/**
	 * Drops the listener, unlike MPAndroidChart, which calls it when a value is tapped or the
	 * selection is cleared; nothing here is ever selected.
	 */
	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
	}

	public void setNoDataTextDescription(String description) {
		noDataDescription = description;
	}

	/**
	 * Stores nothing; the same holds for every touch, drag, scale, pinch and highlight setter
	 * below. The chart behaves the same whatever is passed, whereas MPAndroidChart turns each of
	 * these behaviours on or off.
	 */
	public void setHighlightEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setScaleXEnabled(boolean enabled) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setData(LineData data) {
		this.data = data;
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
		return content.left + (xCount > 1 ? xIndex / (xCount - 1f) : 0.5f) * content.width();
	}

	private float y(float val) {
		return content.bottom - (val - yMin) / (yMax - yMin) * content.height();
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
			canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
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
			float spacing = xCount > 1 ? content.width() / (xCount - 1) : content.width();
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
			// Draws the fill whenever the set's fill alpha is above 0. MPAndroidChart fills only
			// sets that have setDrawFilled(true).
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
			boolean values = xCount < 2 || content.width() / (xCount - 1) >= valueText * 2.5f;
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
}
