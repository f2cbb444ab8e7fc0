/*
 * Download job for a record file saved in the download directory. Success only announces the local
 * path through a get_recordfile_success broadcast, and failure does nothing.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class RecordFileTransferObject extends TransferObject {
	public final static char DIRECTORY_SYMBOL = '/';
	public final static String PATHINDEVICE = AmbaJsonCommand.ROOT_DIRECTORY;
	public final static String PATHINDVR_D = "D:/";

	public RecordFileTransferObject(String name, String path) {
		super(name, path);
		downloadPath = FileSystemManager.getInstance()
				.getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Logd("----------Util_SendBroadCast-----BROADCAST_GET_RECORDFILE_SUCCESS");
		// Receivers get the full local path as the payload, not just the file name.
		UtilAssist.Util_SendBroadCast("get_recordfile_success",
				downloadPath);

	}

	@Override
	public void transferFail() {
	}

}
