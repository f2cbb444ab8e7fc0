/*
 * Holds device file state in one shared instance and turns device paths into queued transfer jobs.
 * Each add method maps a device path onto a directory constant from AmbaJsonCommand and splits the
 * result at its last '/' into a directory and a file name. It then asks TransferObjectFactory for
 * a job of the matching kind and hands that job to TransferFileManager. setRecordFilePath only
 * picks a device listing request by file name. The socket flag read by allowTransfer and the
 * record-file fields are state that callers and some add methods write and others read later.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.TransferObjectFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;

public class DeviceAllInfo 
{
	/**
	 * Written by setRecordFileDirectory and by addGps, addNormalVideo, addEmergencyVideo and
	 * addRecordFile. The other add methods split into locals of the same name and leave this field
	 * unchanged.
	 */
	private String recordFileDirectory;
	/**
	 * Paired with recordFileDirectory and written by the same methods.
	 */
	private String recordFileName;
	
	/**
	 * Root prefix used only by addTransferTask, which appends the rest of the path to it without
	 * adding a separator.
	 */
	public static final String PATHINDEVICE = AmbaJsonCommand.ROOT_DIRECTORY;
	/**
	 * Drive prefix that the add methods strip from device paths; startsWith is case-sensitive, so
	 * "d:" is not stripped.
	 */
	public static final String PATHINDVR_D = "D:";
	private String localRecordFilePath;
	/**
	 * Exposed only through isbGetRecordFile and setbGetRecordFile.
	 */
	private boolean bGetNewRecordFile = false;

	/**
	 * The single-file add methods always insert this separator, so their later lastIndexOf('/')
	 * never returns -1.
	 */
	public static final char DIRECTORY_SYMBOL = '/';

	private String mCurrentDirectory;
	/**
	 * Read by allowTransfer; false until setFileSocketOpenState(true) is called.
	 */
	private boolean mFileSocketOpenState;

	/**
	 * Tags each log line with this class's canonical name.
	 */
	public void Logd(String strLog){
		Application.Logd(getClass().getCanonicalName(), strLog);
	}
	
	/**
	 * Stores nothing: the path only selects which device file-list request pathTransform sends.
	 */
	public void setRecordFilePath(String recordFilePath)
	{
		pathTransform(recordFilePath);
	}

	/**
	 * Private, so the holder's static field holds the only instance created here.
	 */
	private DeviceAllInfo(){}

	/**
	 * The holder class is initialized on the first call, and JVM class initialization runs once,
	 * so the instance is built at that moment.
	 */
	public static DeviceAllInfo getInstance(){
		return DeviceAllInfoProduce.instance;
	}

	public String getRecordFileDirectory() {
		return recordFileDirectory;
	}


	public void setRecordFileDirectory(String recordFileDirectory) {
		this.recordFileDirectory = recordFileDirectory;
	}


	public String getRecordFileName() {
		return recordFileName;
	}


	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	public static class DeviceAllInfoProduce{
		public static DeviceAllInfo instance = new DeviceAllInfo();
	}
	
	public void setCurrentPath(String path){
		mCurrentDirectory = path;
	}
	
	public String getCurrentPath(){
		return mCurrentDirectory;
	}

	public void setFileSocketOpenState(boolean state){
		mFileSocketOpenState = state;
	}

	/**
	 * Example: "a/b.jpg" becomes DEAFAULT_DIRECTORY + "/a/b.jpg", giving directory
	 * DEAFAULT_DIRECTORY + "/a" and name "b.jpg"; with a "D:" prefix those two characters are
	 * dropped first. A null path throws NullPointerException at startsWith. Unlike
	 * addPictureNoTip, the name is lower-cased and false is passed to the factory.
	 */
	public void addPicture(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		}else{
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		

		if(strPathIndevice != null){
			// The inserted separator guarantees a '/' exists, so both substrings are in range; a
			// path ending in '/' yields an empty file name.
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		RemotePictureTransferObject mRemotePictureTransferObject = TransferObjectFactory
				.produce(recordFileName.toLowerCase(), recordFileDirectory,
						strPathInDvr, false);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mRemotePictureTransferObject);
	}
	
	/**
	 * Same mapping as addPicture, but it keeps the name's case, passes true to the factory and
	 * clears isShowTip on the job before it is queued.
	 */
	public void addPictureNoTip(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		}else{
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		

		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		RemotePictureTransferObject mRemotePictureTransferObject = TransferObjectFactory
				.produce(recordFileName, recordFileDirectory,
						strPathInDvr, true);
		mRemotePictureTransferObject.isShowTip = false;
		
		TransferFileManager.getInstance().addAndStartTranfserObject(
				mRemotePictureTransferObject);
	}
	
	/**
	 * Same mapping again, but the three-argument factory overload returns a
	 * RemotePictureAutoTransferObject, whose tip is also turned off.
	 */
	public void addPictureNoTipNoCache(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		}else{
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		

		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		RemotePictureAutoTransferObject mRemotePictureAutoTransferObject = TransferObjectFactory
				.produce(recordFileName, recordFileDirectory,
						strPathInDvr);
		mRemotePictureAutoTransferObject.isShowTip = false;
		TransferFileManager.getInstance().addAndStartTranfserObject(mRemotePictureAutoTransferObject);
	}
	
	/**
	 * Queues a THUMB_TRANSFEROBJECT job built from the split name and directory only; unlike the
	 * picture methods, the raw device path is not passed on.
	 */
	public void addThumb(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		}else{
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		

		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.THUMB_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);
	}
	
	/**
	 * Only a "D:" path goes under DEAFAULT_DIRECTORY; any other path goes under SHARE_DIRECTORY,
	 * and only the first case is logged. Example: "v/x.mp4" gives directory SHARE_DIRECTORY + "/v"
	 * and name "x.mp4".
	 */
	public void addVideoThumb(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addVideo");
		}else{
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		

		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.VIDEO_THUMB_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);
	}
	
	/**
	 * There is no drive-prefix check: the path is always appended under EVENT_DIRECTORY, so a
	 * leading "D:" stays in the directory or name.
	 */
	public void addEmerVideoThumb(String strPathInDvr){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;

		strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		

		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.Emergency_VIDEO_THUMB_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);
	}

	/**
	 * Synchronized on the instance; returns the flag last passed to setFileSocketOpenState.
	 */
	public synchronized boolean allowTransfer() {
			return mFileSocketOpenState;
	}

	// Unlike the methods above, the following ones store the split path in the instance fields
	public void addGps(String strPathInDvr) {
		String strPathIndevice = null;

		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.TRACK_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.TRACK_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr;
		}


		if (strPathIndevice != null) {
			// Because these fields are shared, the next call to any of the four field-writing
			// methods replaces what the getters return.
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		// Builds a GPS_OBJCET job from the fields just written under TRACK_DIRECTORY.
		TransferObject mTransferObject = TransferObjectFactory.produce(TransferObjectFactory.GPS_OBJCET,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);

	}
	
	/**
	 * Same steps as addGps, but under SHARE_DIRECTORY with a VIDEO_TRANSFEROBJECT job.
	 */
	public void addNormalVideo(String strPathInDvr) {
		String strPathIndevice = null;

		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr;
		}


		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.VIDEO_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);

	}
	
	/**
	 * Same steps under EVENT_DIRECTORY with an Emergency_VIDEO_TRANSFEROBJECT job; unlike
	 * addEmerVideoThumb, this strips a "D:" prefix.
	 */
	public void addEmergencyVideo(String strPathInDvr) {
		String strPathIndevice = null;

		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY
					+ DIRECTORY_SYMBOL + strPathInDvr;
		}


		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}

		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.Emergency_VIDEO_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);

		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);

	}
	
	/**
	 * Picks one request by substring, checked in the order share.txt, photo.txt, event.txt. A path
	 * containing both "share.txt" and "photo.txt" sends only getVideoFile, and a path with none of
	 * them sends nothing. A null path throws at contains.
	 */
	public void pathTransform(String strPathInDvr)
	{

		if(strPathInDvr.contains("share.txt")){
			AmbaDeviceCommand.getVideoFile();
		}else if(strPathInDvr.contains("photo.txt")){
			AmbaDeviceCommand.getPhotoFile();
		}else if(strPathInDvr.contains("event.txt")){
			AmbaDeviceCommand.getEventFile();
		}
		return;
	}
	
	/**
	 * Maps under RECORD_DIRECTORY and queues a RECORDFILE_TRANSFEROBJECT job, writing the shared
	 * fields the way addGps does.
	 */
	public void addRecordFile(String strPathInDvr){
		String strPathIndevice = null;

		if(strPathInDvr.startsWith(PATHINDVR_D)){
			strPathIndevice = AmbaJsonCommand.RECORD_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr.substring(PATHINDVR_D.length());
			Logd(strPathIndevice + "addPicture");
		}else{
			strPathIndevice = AmbaJsonCommand.RECORD_DIRECTORY + DIRECTORY_SYMBOL
					+ strPathInDvr;
		}
		
		if(strPathIndevice != null){
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf('/'));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf('/') + 1);
		}
		
		TransferObject mTransferObject = TransferObjectFactory
				.produce(TransferObjectFactory.RECORDFILE_TRANSFEROBJECT,
						recordFileName, recordFileDirectory);
		// Logs the list size before this job is added.
		Logd("----------addRecordFile----TransferObjectList.size:" + 
				TransferFileManager.getInstance().mTransferObjectList.size());
		TransferFileManager.getInstance().addAndStartTranfserObject(
				mTransferObject);
	}
	
	/**
	 * Queues every entry with addTranfserObject without starting it, then calls startFileTransfer
	 * once after the loop; an empty array only triggers that start.
	 */
	public void addTransferTask(String[] strFileArray){
		String strPathIndevice = null;
		String recordFileDirectory = null;
		String recordFileName = null;
		for(String str : strFileArray){
			// Only "D:" entries compute a new path, as PATHINDEVICE plus the remainder with no '/'
			// added; e.g. "D:/a/b.jpg" gives directory PATHINDEVICE + "/a" and name "b.jpg". An
			// entry without the prefix keeps the previous entry's directory and name, or nulls if
			// it comes first.
			if(str.startsWith(PATHINDVR_D)){
				strPathIndevice = PATHINDEVICE + str.substring(PATHINDVR_D.length());
			}

			if(strPathIndevice != null){
				// If the prefixed path has no '/', lastIndexOf returns -1 and substring(0, -1)
				// throws StringIndexOutOfBoundsException, which leaves the loop before
				// startFileTransfer runs.
				recordFileDirectory = strPathIndevice.substring(0,
						strPathIndevice.lastIndexOf('/'));
				recordFileName = strPathIndevice.substring(strPathIndevice
						.lastIndexOf('/') + 1);
			}
			RemotePictureTransferObject mRemotePictureTransferObject = TransferObjectFactory
					.produce(recordFileName, recordFileDirectory, str, true);
			TransferFileManager.getInstance().addTranfserObject(mRemotePictureTransferObject);
		}
		TransferFileManager.getInstance().startFileTransfer();
	}

	public boolean isbGetRecordFile() {
		return bGetNewRecordFile;
	}

	public void setbGetRecordFile(boolean bGetRecordFile) {
		this.bGetNewRecordFile = bGetRecordFile;
	}

	public String getLocalRecordFilePath() {
		return localRecordFilePath;
	}

	public void setLocalRecordFilePath(String localRecordFilePath) {
		this.localRecordFilePath = localRecordFilePath;
	}

}
