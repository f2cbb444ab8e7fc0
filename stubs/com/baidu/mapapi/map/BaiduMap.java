/*
 * Plain stand-in for the Baidu map SDK's map controller: it keeps the overlays added to it and the
 * map status, which its MapView draws plainly; a snapshot is that drawing as a bitmap, handed over
 * on the main thread.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.mapChanged();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.mapChanged();
	}

	public void clear() {
		for (Overlay overlay : overlays)
			overlay.map = null;
		overlays.clear();
		view.mapChanged();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.mapChanged();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** What the map holds, for a test to read back. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/**
	 * Baidu's snapshot is of the rendered map; this one hands over the stub's plain drawing.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int w = view.getWidth() > 0 ? view.getWidth() : 480;
				int h = view.getHeight() > 0 ? view.getHeight() : 300;
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				view.drawMap(new Canvas(bitmap), w, h);
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
