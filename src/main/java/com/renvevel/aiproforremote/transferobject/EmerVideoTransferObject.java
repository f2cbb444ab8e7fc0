/*
 * Download job whose file is saved in the emergency download directory. On success it toasts the
 * name with a success tip and registers the file in the media library; on failure it only toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.unistrong.R;

public class EmerVideoTransferObject extends TransferObject {

	public EmerVideoTransferObject(String name, String path) {
		super(name, path);
		// The directory string and the name are joined with no separator added.
		downloadPath = FileSystemManager.getInstance().getEmerFileDownDirectory() + name;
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
