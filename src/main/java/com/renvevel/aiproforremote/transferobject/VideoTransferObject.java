/*
 * Download job for a video saved in the download directory. On success it toasts the name with the
 * success tip and registers the file with the media library, using 0 as the last argument; on
 * failure it toasts the failure tip.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.unistrong.R;

public class VideoTransferObject extends TransferObject {

	public VideoTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		String str = Application.getAppString(R.string.tip_file_transfer_success);
		Application.showToast(name + str);
		int mediaType = 0;
		MediaLibrary.getInstance().addLocalMedia(name, downloadPath, mediaType, 0);
	}

	@Override
	public void transferFail() {
		String str = Application.getAppString(R.string.tip_file_transfer_failue);
		Application.showToast(name + str);

	}
}
