/*
 * Base for the download jobs: each subclass sets downloadPath in its constructor and supplies
 * success and failure handlers. sendTransferCommand marks the job as sent and picks the device
 * command from downloadPath, so downloadPath must be non-null before the call. transferFailBusy is
 * a shared failure path that toasts a busy message and broadcasts File_Transfer_Fail.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.unistrong.R;

public abstract class TransferObject {
	public boolean hasAddCommond = false;// 用于判断是否发送过命令
	/**
	 * Zero until setSize is called.
	 */
	int size = 0;
    String name;
    String directory;
    String downloadPath;
    String md5sum;
    
    protected TransferObject(String name,String path) {
        this.name = name;
        this.directory = path;
    }

    public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}
    
    public String getName() {
		return name;
	}

	public String getDirectory() {
		return directory;
	}
	
	public String getDownPath() {
		return downloadPath;
	}

	public void setMd5sum(String mdSum){
		md5sum=mdSum;
	}
	
	public void setSize(int size){
		this.size=size;
	}
	
	public int getSize(){
		return  size;
	}

	@Override
	public String toString() {
		return "TransferObject [name=" + name + ", directory=" + directory
				+ ", downloadPath=" + downloadPath + ", md5sum=" + md5sum
				+ ", size=" + size + "]";
	}
	
	// Empty download path means a thumbnail request; ".IDR" paths request the IDR thumbnail
	public void sendTransferCommand(){
		// Set before the path check, so the flag already reads true even if downloadPath is null
		// and equals throws.
		hasAddCommond = true;
		if (!downloadPath.equals("")){
			// Any path containing .IDR takes this branch, including .IDR2 names. For example,
			// cache/A.IDR2 sends getFileThumbnailIDR for directory/A.MP4, because the device path
			// uses name and not downloadPath.
			if (downloadPath.contains(".IDR"))
				AmbaDeviceCommand.getFileThumbnailIDR(directory+"/"+name);
			else
				AmbaDeviceCommand.getFile(directory+"/"+name);
		}
		else{
			AmbaDeviceCommand.getFileThumbnail(directory+"/"+name);
		}
	}
    
    public abstract void transferSuccess();
    public abstract void transferFail();
    /**
     * Concrete, so subclasses inherit it unchanged; it does not call transferFail, and the two
     * failure paths stay separate.
     */
    public void transferFailBusy() {
    	Logd("-----dev--transferFailBusy -------- ");
    	Application.showToast(Application.getAppString(R.string.tip_file_transfer_becuse_busy) + name + Application.getAppString(R.string.tip_file_transfer_failue));
    	UtilAssist.Util_SendBroadCast("File_Transfer_Fail");
    }
}
