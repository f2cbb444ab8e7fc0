/*
 * Plain stand-in for the Baidu map SDK's map view: no tiles, no engine. Its first child draws the
 * overlays of its BaiduMap on a plain grid around the map status' target (a flat projection, the
 * world 256 * 2^zoom dp wide); then come three empty views in the places of the SDK's logo, zoom
 * controls and scale (the built-in children that MapManagerForBaidu.hideMagnifyShrink takes off by
 * position). A tap on a marker goes to the map's marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final float density;
	private final View surface;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		surface = new View(context) {
			private float downX, downY;

			@Override
			protected void onDraw(Canvas canvas) {
				drawMap(canvas, getWidth(), getHeight());
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					tap(event.getX(), event.getY());
				}
				return true;
			}
		};
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < 3; i++)
			addView(new View(context), 0, 0);
	}

	public BaiduMap getMap() {
		return map;
	}

	void mapChanged() {
		surface.postInvalidate();
	}

	/** Where a point falls on a w x h drawing of the map: {x, y}. */
	private float[] project(LatLng point, int w, int h) {
		MapStatus status = map.getMapStatus();
		double pxPerDegree = 256 * density * Math.pow(2, status.zoom) / 360;
		return new float[] { (float) (w / 2.0 + (point.longitude - status.target.longitude) * pxPerDegree),
				(float) (h / 2.0 - (point.latitude - status.target.latitude) * pxPerDegree) };
	}

	private List<Marker> markersByZIndex() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays)
			if (overlay instanceof Marker)
				markers.add((Marker) overlay);
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex - b.zIndex;
			}
		});
		return markers;
	}

	void drawMap(Canvas canvas, int w, int h) {
		canvas.drawColor(0xFFEDEAE2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFD6D2C8);
		float step = 64 * density;
		for (float x = step; x < w; x += step)
			canvas.drawLine(x, 0, x, h, paint);
		for (float y = step; y < h; y += step)
			canvas.drawLine(0, y, w, y, paint);
		for (Overlay overlay : map.overlays) {
			if (!(overlay instanceof Polyline))
				continue;
			Polyline line = (Polyline) overlay;
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			float[] last = null;
			for (LatLng point : line.points) {
				float[] p = project(point, w, h);
				if (last != null)
					canvas.drawLine(last[0], last[1], p[0], p[1], paint);
				last = p;
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : markersByZIndex()) {
			float[] p = project(marker.position, w, h);
			Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
			if (icon != null) {
				canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p[0], p[1], 4 * density, paint);
			}
		}
	}

	/** Hands a tap on a marker (the topmost one within its icon, or 16 dp of its point) to the listener. */
	private void tap(float x, float y) {
		if (map.markerClickListener == null)
			return;
		List<Marker> markers = markersByZIndex();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float[] p = project(marker.position, surface.getWidth(), surface.getHeight());
			Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
			float halfW = Math.max(16 * density, icon == null ? 0 : icon.getWidth() / 2f);
			float height = Math.max(16 * density, icon == null ? 0 : icon.getHeight());
			if (Math.abs(x - p[0]) <= halfW && y <= p[1] + 16 * density && y >= p[1] - height) {
				map.markerClickListener.onMarkerClick(marker);
				return;
			}
		}
	}
}
