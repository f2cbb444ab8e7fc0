/*
 * Thumbnail job for an emergency video: the cache path swaps .MP4 for .IDR2 in the name. Because
 * that path contains .IDR, sendTransferCommand requests the IDR thumbnail. The replace is
 * case-sensitive. Success does nothing, and failure toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

public class ThumbEmerVideoTransferObject extends TransferObject {
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbEmerVideoTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileCacheDirectory() + name.replace(".MP4", ".IDR2");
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
