/*
 * Draws a driving track and photo thumbnails on a Baidu map through one lazily created shared
 * instance. initMap or initMapByContext starts the SDK and loads the marker icons, and setView
 * binds the MapView whose BaiduMap every drawing method uses, so both must run before anything is
 * drawn. setStartPoint, or the first addPoint, starts a new point list with a start marker;
 * addPoint appends and can move the car marker, and setEndPoint adds the end marker.
 * updatePointView and OverlayManagerStartAndEnd then draw the line and sampled markers from those
 * points. Thumbnails are kept in a list so addThumbByList can draw them again, and clearData
 * empties the state and the map.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ZoomControls;

import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.ThumbnailDisplay;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapManagerForBaidu implements MapManager {
	public static final String TAG = "AiproForCloud-"+"MapManagerForBaidu";
	
	/**  Map View   */
	private MapView mapView;
	
	/**
	 * The Baidu map controller
	 */
	private BaiduMap baiduMap;
	/** Icon of Location Display */
	private BitmapDescriptor bdStart,bdEnd,bdCurrent,bdTransparent;
	/**
	 * OverlayManagerStartAndEnd reads the start and end markers' positions, so setStartPoint and
	 * setEndPoint must have run before it.
	 */
	private Marker startMarker,endMarker,currentMarker;
	private Marker mMarkerA;
	private OverlayOptions ooPolyline;
	/**
	 * Null until the first setStartPoint; addPoint uses null to decide that a new track begins.
	 */
	private List<LatLng> points;
	/**
	 * Default target for the setCenter overload without arguments.
	 */
	private LatLng CenterLatLng = new LatLng(39.979230, 116.357428);
	/**
	 * Zoom used by both setCenter overloads; setLevel only affects later calls.
	 */
	public int level     = 20;

	/**
	 * List holding thumbnails
	 */
	private List<ThumbnailObject> ThumbnailObjectList;
	
    /**
     * Overlay management
     */
    public OverlayManager overlayManager;
    
    /**
     * Minimum number of points for a track.
     */
    public static final int MIN_POINTS = 2;

	public void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	
	/**
	 * The holder class is initialized on the first call, and class initialization creates the
	 * instance once.
	 */
	public static MapManagerForBaidu getInstance() {
		return MapManagerForBaiduProduce.instance;
	}
	
	private static class MapManagerForBaiduProduce{
		public static MapManagerForBaidu instance = new MapManagerForBaidu();
	}
	
	@Override
	public void setLevel(int i){
		this.level = i;
	}

	@Override
	public void initMap(){
		//baidu Map
		SDKInitializer.initialize(Application.getInstance());
		
		bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
		bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
		ThumbnailObjectList = new ArrayList<ThumbnailObject>();
	}
	
	/**
	 * Same steps as initMap but with the caller's Context; both recreate the thumbnail list,
	 * dropping earlier entries.
	 */
	@Override
	public void initMapByContext(Context context){
		//baidu Map
		SDKInitializer.initialize(context);
		
		bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
		bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
		ThumbnailObjectList = new ArrayList<ThumbnailObject>();
	}

	@Override
	public void destoryMap(){
		
	}
	
	@Override
	public void OverlayManagerStartAndEnd(){
		try {
	        final List<OverlayOptions> ParamList = new ArrayList<OverlayOptions>();
	        ParamList.add((new MarkerOptions().position(startMarker.getPosition()).icon(bdStart)));
	        // Step between sampled interior points, which keeps their markers to about twenty.
	        // With 100 points the step is 5, so indices 1, 6, ..., 96 get markers, 20 in all; with
	        // 20 or fewer points every interior point gets one.
	        int mpointsBlank = 1;
	        if(points.size()>20){
	        	mpointsBlank = points.size()/20;
	        }
	        // The first and last points are skipped because the start and end markers cover them.
	        for(int i = 1; i < points.size()-1;i = i+mpointsBlank){
	        	Logd("---------OverlayManagerStartAndEnd----in for:"+i);
	        	ParamList.add((new MarkerOptions().position(points.get(i)).icon(bdTransparent)));
	        	
	        }
	        ParamList.add((new MarkerOptions().position(endMarker.getPosition()).icon(bdEnd)));
	        

	        overlayManager = new OverlayManager(baiduMap) {
				
				@Override
				public boolean onPolylineClick(Polyline arg0) {
					return false;
				}
				
				@Override
				public List<OverlayOptions> getOverlayOptions() {
					return ParamList;
				}
				
				@Override
				public boolean onMarkerClick(Marker arg0) {
					return true;
				}
			};
			
			// 添加至地图
			overlayManager.addToMap();
			// Moves the camera so that every marker in the list is in view.
			overlayManager.zoomToSpan();

		}catch(Exception e) {
			// Any failure, such as an unset start or end marker, is only printed; if it happens
			// before addToMap, none of these markers are drawn.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void setStartPoint(double ilat,double iLng,double iDirection) {
		LatLng ll = new LatLng(ilat,iLng);
		// A new list discards any earlier track points.
		points = new ArrayList<LatLng>();
		points.add(ll);
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdStart).zIndex(9).draggable(true);
		startMarker = (Marker) (baiduMap.addOverlay(ooA));
		setCenter(ll);
		
		// Markers with a non-empty title (thumbnails added with an id) open the picture player
		// with that id. FLAG_ACTIVITY_NEW_TASK is needed because the Application context starts
		// the activity, not an Activity.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(marker.getTitle()!=null && !marker.getTitle().equals("")){
					Intent i = new Intent(Application.getInstance(), CloudPicturePlayerAct.class);
					i.putExtra("resourceID", marker.getTitle());
					i.putExtra("type", 2);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Application.getInstance().startActivity(i);
				}
				return false;
			}
		});
	}
	
	@Override
	public void setEndPoint(double ilat,double iLng,double iDirection) {
		LatLng ll = new LatLng(ilat,iLng);
		
		// Needs points to exist, that is, a prior setStartPoint or addPoint.
		points.add(ll);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooB = new MarkerOptions().position(ll).icon(bdEnd).zIndex(9).draggable(true);
		endMarker = (Marker) (baiduMap.addOverlay(ooB));
	}
	
	/**
	 * Create the car marker
	 * @param lat
	 */
	public void initOverlay(LatLng lat) {
		LatLng llA = new LatLng(39.963175, 116.400244);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(lat).icon(bdCurrent).zIndex(9).draggable(true);
		// 在地图上添加Marker，并显示
		mMarkerA = (Marker) (baiduMap.addOverlay(ooA));
	}
	
	@Override
	public void setCenter(LatLng cenpt) {
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(level).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
	}
	@Override
	public void setCenter() {
		MapStatus mMapStatus = new MapStatus.Builder().target(CenterLatLng)
				.zoom(level).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public void addPoint(double ilat,double iLng,double iDirection,boolean current) {
		// The first point of a track goes through setStartPoint, which also places the start
		// marker and centres the map.
		if(points == null){
			setStartPoint(ilat,iLng,iDirection);
		}else{
			LatLng ll = new LatLng(ilat,iLng);
			points.add(ll);
		}
		if(current){
			// zIndex 12 draws the car above the zIndex 9 start, end and thumbnail markers.
			OverlayOptions ooB = new MarkerOptions().position(new LatLng(ilat,iLng)).icon(bdCurrent).zIndex(12).draggable(true);
			// Only one car marker is kept: the old one is removed before the new one is added.
			if(currentMarker != null){
				currentMarker.remove();
			}
			currentMarker = (Marker) (baiduMap.addOverlay(ooB));
		}
	}
	
	@Override
	public void clearPoint(){
		
	}

	@Override
	public void updatePointView() {
		// A line needs at least two points; each call adds another polyline over the whole list.
		if (points.size() >= 2 ) {
			ooPolyline = new PolylineOptions().width(10)
					.color(0xAA33CC66).points(points);
			baiduMap.addOverlay(ooPolyline);
		}
	}

	@Override
	public void setView(View view) {
		mapView = (MapView)view;
		// Every drawing method goes through this controller, so this must run before them.
		baiduMap = mapView.getMap();
	}

	@Override
	public void addThumbByList() {
		// Draws every stored thumbnail again without adding to the list; each icon is rendered
		// from a ThumbnailDisplay view.
		for(ThumbnailObject thumbnailObject : ThumbnailObjectList){
    		ThumbnailDisplay mapTV = new  ThumbnailDisplay(Application.getInstance());
    		mapTV.setThumbnail(thumbnailObject.getBmp());
    		OverlayOptions ooA = new MarkerOptions().position(new LatLng(thumbnailObject.getLatitude(),thumbnailObject.getLongitude())).icon(BitmapDescriptorFactory.fromView(mapTV)).		zIndex(9).draggable(true);
    		baiduMap.addOverlay(ooA);
    	}
	}

	@Override
	public void addThumbnail(ThumbnailObject thumbnailObject) {
		ThumbnailObjectList.add(thumbnailObject);
    	ThumbnailDisplay mapTV = new  ThumbnailDisplay(Application.getInstance());
		mapTV.setThumbnail(thumbnailObject.getBmp());
		OverlayOptions ooA = new MarkerOptions().position(new LatLng(thumbnailObject.getLatitude(),thumbnailObject.getLongitude())).icon(BitmapDescriptorFactory.fromView(mapTV)).		zIndex(9).draggable(true);
		baiduMap.addOverlay(ooA);
	}
	
	@Override
	public void addThumbnail(ThumbnailObject thumbnailObject, String id) {
		ThumbnailObjectList.add(thumbnailObject);
    	ThumbnailDisplay mapTV = new  ThumbnailDisplay(Application.getInstance());
		mapTV.setThumbnail(thumbnailObject.getBmp());
		OverlayOptions ooA = new MarkerOptions().position(new LatLng(thumbnailObject.getLatitude(),thumbnailObject.getLongitude())).icon(BitmapDescriptorFactory.fromView(mapTV)).		zIndex(9).draggable(true);
		// The title carries the id that the click listener set in setStartPoint passes on as
		// resourceID.
		Marker markerThumb = (Marker) (baiduMap.addOverlay(ooA));
		markerThumb.setTitle(id);
		Logd("setTitle:" + id);
	}

	@Override
	public void snapshot(final String filePath,final SnapShotInt snapShotInt){
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				//480:300
				Bitmap compressBitmap = ThumbnailUtils.extractThumbnail(snapshot,480,300,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				File file = new File(filePath);
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					// JPEG at quality 50. SnapShotSuccess is called whatever compress returns;
					// only FileNotFoundException reports failure, and an IOException gives no
					// callback.
					if (compressBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) 
					{
						out.flush();
						out.close();
					}
					snapShotInt.SnapShotSuccess(filePath);
				} catch (FileNotFoundException e) {
					snapShotInt.SnapShotFailue();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void hideMagnifyShrink() {
		// Indices refer to the children as they are at each call: after the first removal the
		// later children shift down by one before the second removal at index 2.
		mapView.removeViewAt(1);
		int count=mapView.getChildCount();
		for(int i=0;i<count;i++){
			View child = mapView.getChildAt(i);
	        if(child instanceof ZoomControls)
	        {
		        child.setVisibility(View.GONE);
		        break;
	        }
		}
		mapView.removeViewAt(2);
	}
	
	/**
	 * clear data
	 */
	@Override
	public void clearData(){
		Logd("-----------clear data----------");
		mapView.destroyDrawingCache();
		// mapView must be set again through setView before hideMagnifyShrink; baiduMap is kept and
		// stripped of all overlays below.
		mapView = null;
		if(points != null){
			points.clear();
		}
		ooPolyline = null;
		// After this, addThumbByList draws nothing until thumbnails are added again.
		ThumbnailObjectList.clear();
		baiduMap.clear();
	}

	@Override
	public BaiduMap getBaiduMap() {
		return baiduMap;
	}


}
