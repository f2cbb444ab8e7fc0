/*
 * Download job for a picture saved either in the download directory or in the download cache
 * directory, as chosen by the cache flag of the four-argument constructor. On success with
 * isShowTip true, it toasts and registers the file with the media library. With isShowTip false,
 * it only broadcasts the name with localmedia_addnewmedia_NoUpload and registers nothing here.
 * Failure toasts regardless.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.unistrong.R;

public class RemotePictureTransferObject extends TransferObject {
	public boolean isShowTip = true;
	private String filePathInDvr;
	
	public RemotePictureTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}
	
	public RemotePictureTransferObject(String name, String path, String filePathInDvr, boolean cache) {
		super(name, path);
		// The two-argument constructor always uses the download directory, the same as cache
		// false.
		if(cache == false){
			downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
		}else{
			downloadPath = FileSystemManager.getInstance().getFileDownCacheDirectory() + name;
		}
		// Left null by the two-argument constructor until setFilePathInDvr is called.
		this.filePathInDvr = filePathInDvr;
	}
	
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	@Override
	public void transferSuccess() {
		if (isShowTip){
			String str = Application.getAppString(R.string.tip_file_transfer_success);
			Application.showToast(name + str);
			int mediaType = 0;
			MediaLibrary.getInstance().addLocalMedia(name, downloadPath, mediaType, 1);
		}else{
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload", name);
		}	
	}

	@Override
	public void transferFail() {
		String str = Application.getAppString(R.string.tip_file_transfer_failue);
		Application.showToast(name + str);
	}

	public String getFilePathInDvr() {
		return filePathInDvr;
	}

	public void setFilePathInDvr(String filePathInDvr) {
		this.filePathInDvr = filePathInDvr;
	}
	

}
