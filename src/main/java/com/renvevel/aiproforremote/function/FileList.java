package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.data.DeviceAllInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The camera's file lists as parsed from photo.txt, share.txt, event.txt and its track list. The
 * screens share these live lists; each item holds the file name under "fileName".
 */
public class FileList {
	private final List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> emergList = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> gpsList = new ArrayList<Map<String, Object>>();

	static class FileListProduce {
		static FileList instance = new FileList();
	}

	public static FileList getInstance() {
		return FileListProduce.instance;
	}

	private FileList() {
	}

	public List<Map<String, Object>> getImageList() {
		return imageList;
	}

	public List<Map<String, Object>> getVideoList() {
		return videoList;
	}

	public List<Map<String, Object>> getEmergList() {
		return emergList;
	}

	public void clearImageList() {
		imageList.clear();
	}

	public void clearVideoList() {
		videoList.clear();
	}

	public void clearEmergList() {
		emergList.clear();
	}

	public void clearGpsList() {
		gpsList.clear();
	}

	public void addImageListItem(Map<String, Object> item) {
		imageList.add(item);
	}

	public void addVideoListItem(Map<String, Object> item) {
		videoList.add(item);
	}

	public void addEmergListItem(Map<String, Object> item) {
		emergList.add(item);
	}

	/**
	 * A track file of the camera's list: it is listed and fetched (and then uploaded and deleted
	 * on the camera by GpsTransferObject).
	 */
	public void addGpsListItem(Map<String, Object> item) {
		gpsList.add(item);
		DeviceAllInfo.getInstance().addGps(item.get("fileName").toString());
	}

	/**
	 * Queues the thumbnail of a listed picture; it arrives in ThumbnailCache under the file name.
	 */
	public void addImageThumb(Map<String, Object> item) {
		DeviceAllInfo.getInstance().addThumb(item.get("fileName").toString());
	}
}
