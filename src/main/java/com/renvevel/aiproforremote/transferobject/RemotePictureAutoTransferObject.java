/*
 * Download job for a picture fetched into the download directory, which can also keep its path on
 * the recorder. isShowTip picks one of two success paths. The visible path toasts and registers
 * the file through addLocalMedia. The quiet path registers it through addLocalMediaNoTip, then
 * broadcasts the name with localmedia_addnewmedia_NoUpload. Failure toasts whatever isShowTip
 * holds.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.unistrong.R;

public class RemotePictureAutoTransferObject extends TransferObject {
	/**
	 * Read only when transferSuccess runs, so a change must be made before the transfer completes.
	 */
	public boolean isShowTip = true;
	/**
	 * Stays null when the two-argument constructor is used, until setFilePathInDvr is called.
	 */
	private String filePathInDvr;
	
	public RemotePictureAutoTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}
	
	public RemotePictureAutoTransferObject(String name, String path, String filePathInDvr) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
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
			MediaLibrary.getInstance().addLocalMediaNoTip(name, downloadPath, 0, 1);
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
