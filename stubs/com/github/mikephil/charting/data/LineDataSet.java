/*
 * Small working replacement for MPAndroidChart's line data set: entries, a label and how LineChart
 * draws them (sizes in dp; the fill below the line is drawn in the fill colour at the fill alpha).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
	private final List<Entry> entries;
	private final String label;
	private boolean drawCubic;
	private float cubicIntensity = 0.2f;
	private int color = 0xFF8CEAFF;
	private int circleColor = 0xFF8CEAFF;
	private float lineWidth = 1;
	private float circleSize = 4;
	private float valueTextSize = 9;
	/**
	 * Starts at 0, so a set is left unfilled until this alpha is raised. MPAndroidChart starts the
	 * fill alpha at 85 and uses a separate flag to decide whether to fill.
	 */
	private int fillAlpha;
	private int fillColor = 0xFF8CEAFF;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setDrawCubic(boolean drawCubic) {
		this.drawCubic = drawCubic;
	}

	public boolean isDrawCubic() {
		return drawCubic;
	}

	public void setCubicIntensity(float intensity) {
		cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
	}

	public float getCubicIntensity() {
		return cubicIntensity;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public int getFillColor() {
		return fillColor;
	}
}
