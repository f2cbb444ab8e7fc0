/*
 * Download job for a track file saved in the download directory. On success it asks the device to
 * delete its copy and hands the local file to the network library for upload; failure does
 * nothing.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class GpsTransferObject extends TransferObject {

	public GpsTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Logd("uploadfile:" + this.downloadPath);
		// The delete is sent before the upload call starts, so the device copy is removed whatever
		// the upload's outcome.
		AmbaDeviceCommand.deleteFile(AmbaJsonCommand.TRACK_DIRECTORY + "/" + this.name);
		LibNetwork.getInstance().UploadFile(this.downloadPath, "00.00", "00.00", 5);
	}

	@Override
	public void transferFail() {
	}

}
