/*
 * Thumbnail job for a picture: the empty downloadPath makes sendTransferCommand issue
 * getFileThumbnail instead of a file download. Success does nothing, and failure toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

public class ThumbPictureTransferObject extends TransferObject {
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbPictureTransferObject(String name, String path) {
		super(name, path);
		downloadPath = "";
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		String str = Application.getAppString(R.string.tip_file_transfer_failue);
		Application.showToast(name + str);
	}
}
