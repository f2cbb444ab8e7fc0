/*
 * Creates transfer objects from a type code, an id and a resource path, building a new object on
 * every call. Two further overloads build remote picture transfer objects from an id, an http root
 * and a save path, one of them with a cache flag.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.transferobject.EmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.GpsTransferObject;
import com.renvevel.aiproforremote.transferobject.PictureTransferObject;
import com.renvevel.aiproforremote.transferobject.RecordFileTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbEmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbPictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;
import com.renvevel.aiproforremote.transferobject.VideoTransferObject;

public class TransferObjectFactory {
	
	public static final int PICTURE_TRANSFEROBJECT = 0;
	public static final int RECORDFILE_TRANSFEROBJECT = 1;
	/**
	 * Code 2 has no case in produce(int, String, String), so it falls to the default there and
	 * yields a PictureTransferObject; a RemotePictureTransferObject is only built by the
	 * four-argument overload.
	 */
	public static final int REMOTEPICTURE_TRANSFEROBJECT = 2;
	public static final int THUMB_TRANSFEROBJECT = 3;
	public static final int VIDEO_TRANSFEROBJECT = 4;
	public static final int GPS_OBJCET = 5;
	public static final int VIDEO_THUMB_TRANSFEROBJECT = 6;
	public static final int Emergency_VIDEO_THUMB_TRANSFEROBJECT = 7;
	public static final int AutoDownPic = 8;
	public static final int Emergency_VIDEO_TRANSFEROBJECT = 9;


	/**
	 * Never returns null: codes 2 and anything outside 0 to 9 fall back to a
	 * PictureTransferObject.
	 */
	public static TransferObject produce(int position, String id, String resPath){
		TransferObject transferObject = null;
		
		switch (position) {
		case PICTURE_TRANSFEROBJECT:
			transferObject = new PictureTransferObject(id, resPath);
			break;
		case RECORDFILE_TRANSFEROBJECT:
			transferObject = new RecordFileTransferObject(id, resPath);
			break;
		case THUMB_TRANSFEROBJECT:
			transferObject = new ThumbPictureTransferObject(id, resPath);
			break;
		case VIDEO_TRANSFEROBJECT:
			transferObject = new VideoTransferObject(id, resPath);
			break;
		case GPS_OBJCET:
			transferObject = new GpsTransferObject(id, resPath);
			break;
		case VIDEO_THUMB_TRANSFEROBJECT:
			transferObject = new ThumbVideoTransferObject(id, resPath);
			break;
		case Emergency_VIDEO_THUMB_TRANSFEROBJECT:
			transferObject = new ThumbEmerVideoTransferObject(id, resPath);
			break;
		// Code 8 builds the auto picture object through its two-argument constructor, not the
		// three-argument one used by the overload below.
		case AutoDownPic:
			transferObject = new RemotePictureAutoTransferObject(id,resPath);
			break;
		case Emergency_VIDEO_TRANSFEROBJECT:
			transferObject = new EmerVideoTransferObject(id, resPath);
			break;
		default:
			transferObject = new PictureTransferObject(id,resPath);
			break;
		}
		
		return transferObject;
	}
	
	/**
	 * All four values are passed through unchanged to a new RemotePictureTransferObject.
	 */
	public static RemotePictureTransferObject produce(String id, String httpRoot,
			String savePath,boolean isCache) {
		RemotePictureTransferObject remotePictureTransferObject = 
				new RemotePictureTransferObject(id,httpRoot,savePath,isCache);
		
		return remotePictureTransferObject;
	}
	
	/**
	 * This overload is told apart from produce(int, String, String) by its first parameter type,
	 * String rather than int.
	 */
	public static RemotePictureAutoTransferObject produce(String id, String httpRoot,
			String savePath) {
		RemotePictureAutoTransferObject remotePictureTransferObject = 
				new RemotePictureAutoTransferObject(id,httpRoot,savePath);
		
		return remotePictureTransferObject;
	}
}
