/*
 * Thumbnail job for a video: the cache path replaces .MP4 with .IDR in the name, so
 * sendTransferCommand requests the IDR thumbnail. A name without an uppercase .MP4 keeps its form,
 * so its path leads to a full file download.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

public class ThumbVideoTransferObject extends TransferObject {
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbVideoTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileCacheDirectory() + name.replace(".MP4", ".IDR");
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
