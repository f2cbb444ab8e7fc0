/*
 * Download job for a picture saved in the download directory. On success it logs and toasts a
 * message made of the picture tip, the name and the success tip, then registers the file in the
 * media library; failure does nothing.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.unistrong.R;

public class PictureTransferObject extends TransferObject {

	public PictureTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		String str = Application.getAppString(R.string.tip_picture);
		Logd("150105 - transferSuccess - str = " + str + name + Application.getAppString(R.string.tip_transfer_success));
		Application.showToast(str + name + Application.getAppString(R.string.tip_transfer_success));
		int mediaType;
		mediaType = 0;
		// The fourth argument is 1 here, as in the remote picture jobs, and 0 in the video jobs.
		MediaLibrary.getInstance().addLocalMedia(name, downloadPath, mediaType, 1);
	}

	@Override
	public void transferFail() {
	}
	
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}
}
