package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.view.View;

import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * A map shown in a view: a track with start, end and current points, thumbnails at their
 * positions, and snapshots to files. MapFactory hands out the implementation.
 */
public interface MapManager {

	/**
	 * initMap and initMapByContext are two ways to set the map up before use; destoryMap ends it.
	 */
	public void initMap();

	public void initMapByContext(Context context);

	public void destoryMap();

	public void setView(View view);

	public BaiduMap getBaiduMap();

	public void setLevel(int level);

	public void hideMagnifyShrink();

	/**
	 * With a LatLng, the centre is that point; the overload without one leaves the choice to the
	 * implementation.
	 */
	public void setCenter(LatLng cenpt);

	public void setCenter();

	public void setStartPoint(double ilat, double iLng, double iDirection);

	public void setEndPoint(double ilat, double iLng, double iDirection);

	public void addPoint(double ilat, double iLng, double iDirection, boolean current);

	public void clearPoint();

	public void updatePointView();

	public void OverlayManagerStartAndEnd();

	public void addThumbByList();

	public void addThumbnail(ThumbnailObject thumbnailObject);

	/**
	 * Same as the overload above, with an id passed along for the thumbnail.
	 */
	public void addThumbnail(ThumbnailObject thumbnailObject, String id);

	public void snapshot(String filePath, SnapShotInt snapShotInt);

	public void clearData();
}
