/*
 * Builds the request strings sent to the camera, one static method per command, with no state
 * beyond two prefix fields. Each method picks a message id, and where needed a setting type, value
 * or path, from AmbaJsonCommand and passes them to a JsonProduction builder. Most use
 * getJsonContent, in forms taking (id), (id, text, flag) or (id, text, text, flag). In these
 * methods, calls that name a setting or space type through GET_SETTING, SET_SETTING or GET_SPACE
 * pass true. Option queries, directory changes, thumbnails and file-path commands pass false.
 * Session start, get-file, put-file and the session-holder reply go through dedicated
 * JsonProduction methods.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.Application;

public class AmbaJsonCommandString {

	/**
	 * Logs through Application.Logd under a fixed tag, so every message from here shares one tag.
	 */
	public static void Logd(String msg) {
		Application.Logd("AmbaJsonCommandSting", msg);
	}
	
	/**
	 * Prefixes joined in front of the SSID and password by getSetWifiSSIDOrPassword and
	 * SetHotSpot. Being non-final, a reassignment changes both methods. setWifiName and setWifiPwd
	 * write "ssid:" and "pw:" literally and are not affected.
	 */
	public static String SSID_SYMBOL = "ssid:";
	public static String PASSWORD_SYMBOL = "pw:";

	/**
	 * Uses JsonProduction's session-specific builder instead of getJsonContent with
	 * MSGID_AMBA_START_SESSION, while stopping a session goes through the generic builder with
	 * MSGID_AMBA_STOP_SESSION.
	 */
	public static String getStartSessionJson() {
		return JsonProduction.getSessionJsonContent();
	}

	public static String getStopSessionJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_STOP_SESSION);
	}

	public static String getCurrentSettingJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS);
	}
	
	public static String getPhotoResolutionValue() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, false);
	}
	
	public static String ReStoreDefault() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_RESTORE_DEFAULT);
	}
	
	/**
	 * Setters all follow this shape: MSGID_AMBA_SET_SETTING, the setting type, the caller's value
	 * unchanged, then true. The caller must supply a value the device accepts, such as one of the
	 * OPTION_ constants.
	 */
	public static String getSetEdog(String value) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_EDOG, value, true);
	}
	
	/**
	 * The literal "ssid:" has the same text as SSID_SYMBOL. Only the new name follows it, and it
	 * goes under its own id, 0x0800000b.
	 */
	public static String setWifiName(String para) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_NAME, 
				"ssid:" + para, false);
	}
	
	public static String setWifiPwd(String para) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_PWD, 
				"pw:" + para, false);
	}
	
	public static String notifyUpdate() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_Start_Update_Version);
	}
	
	public static String CompleteUpdate() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_Complete_Update_Version);
	}
	
	public static String SendHeart() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_HEART);
	}
	
	public static String getFormatJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_FORMAT);
	}

	/**
	 * Total and free space share MSGID_AMBA_GET_SPACE and differ only in the type string, "total"
	 * or "free".
	 */
	public static String getTotalSpaceJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SPACE,
				AmbaJsonCommand.TYPE_TOTAL_SPACE, true);
	}

	public static String getFreeSpaceJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SPACE,
				AmbaJsonCommand.TYPE_FREE_SPACE, true);
	}
	
	public static String getDeviceInfo() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO);
	}

	public static String getFileNumJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_NUMB_FILES);
	}

	public static String getBatteryJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_BATTERY_LEVEL);
	}
	
	public static String getStartRecordJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_RECORD_START);
	}

	public static String getStopRecordJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_RECORD_STOP);
	}

	public static String getRecordTimeJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_RECORD_TIME);
	}

	/**
	 * Reads the dual_streaming setting through MSGID_AMBA_GET_SETTING, not the stream_out_type
	 * setting that getSetStreamType writes.
	 */
	public static String getStremOutType() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SETTING,
				AmbaJsonCommand.TYPE_STREAM_TYPE, true);

	}

	public static String getTakePhotoJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_TAKE_PHOTO);
	}

	public static String getWifiRestartJson() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_WIFI_RESTART);
	}

	
	/**
	 * Each video and photo setter below differs from the others only in its TYPE_ constant and
	 * passes strValue straight through.
	 */
	public static String getSetVideoStamp(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_VIDEO_STAMP, strValue, true);
	}

	public static String getSetVideoQuality(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_VIDEO_QUALITY, strValue, true);
	}
	
	public static String getSetVideoResolution(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, strValue, true);
	}
	
	public static String getSetVideoDynamic(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_VIDEO_WDR, strValue, true);
	}
	
	public static String getSetPhotoStamp(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_PHOTO_STAMP, strValue, true);
	}
	
	public static String getSetPhotoQuality(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_PHOTO_QUALITY, strValue, true);
	}
	
	public static String getSetPhotoSize(String strValue) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_PHOTO_SIZE, strValue, true);
	}
	
	
	
	/**
	 * strTime goes unchanged as the camera_clock value, so its format is entirely up to the
	 * caller.
	 */
	public static String getSetCameraTime(String strTime) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_CAMERA_CLOCK, strTime, true);
	}
	
	/**
	 * The parts are joined with no separator. An SSID "Cam1" and password "abc12345" give
	 * "ssid:Cam1pw:abc12345", so an SSID containing "pw:" makes the boundary ambiguous.
	 */
	public static String getSetWifiSSIDOrPassword(String strWifiSSID, String strWifiPassword) {
		String strParam = SSID_SYMBOL + strWifiSSID + PASSWORD_SYMBOL + strWifiPassword;
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GETWIFISSID, strParam, false);
	}
	
	/**
	 * Builds the same "ssid:...pw:..." parameter as getSetWifiSSIDOrPassword, sent under
	 * MSGID_AMBA_STA_MODE instead of MSGID_AMBA_GETWIFISSID.
	 */
	public static String SetHotSpot(String strWifiSSID, String strWifiPassword) {
		String strParam = SSID_SYMBOL + strWifiSSID + PASSWORD_SYMBOL + strWifiPassword;
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_STA_MODE, strParam, false);
	}
	
	/**
	 * Maps true to OPTION_ON ("on") and false to OPTION_OFF ("off"). getSetStreamWhileRecord does
	 * the same for stream_while_record.
	 */
	public static String getSetStdDefVideo(boolean bStdDefVideo) {
		if (bStdDefVideo ) {
			return JsonProduction.getJsonContent(
					AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
					AmbaJsonCommand.TYPE_STD_DEF_VIDEO, AmbaJsonCommand.OPTION_ON, true);
		} else {
			return JsonProduction.getJsonContent(
					AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
					AmbaJsonCommand.TYPE_STD_DEF_VIDEO, AmbaJsonCommand.OPTION_OFF, true);
		}
	}
	
	public static String getSetStreamWhileRecord(boolean bStreamWhileRecord) {
		if (bStreamWhileRecord) {
			return JsonProduction.getJsonContent(
					AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
					AmbaJsonCommand.TYPE_STREAM_WIHLE_RECORD, AmbaJsonCommand.OPTION_ON, true);
		} else {
			return JsonProduction.getJsonContent(
					AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
					AmbaJsonCommand.TYPE_STREAM_WIHLE_RECORD, AmbaJsonCommand.OPTION_OFF, true);
		}
	}
	
	/**
	 * Expects one of the VALUE_STREAM_TYPE_ strings ("none", "mjpg", "rtsp"), though any text is
	 * passed on unchanged.
	 */
	public static String getSetStreamType(String strStreamType) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_SET_SETTING, 
				AmbaJsonCommand.TYPE_STREAM_OUT_TYPE, strStreamType, true);
	}
		
		
	
	public static String getCameraClock() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SETTING, 
				AmbaJsonCommand.TYPE_CAMERA_CLOCK, true);
	}
	
	public static String getCurrentDirectory() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_PWD);
	}
	
	public static String getPhotoFile() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_PHOTO_TXT);
	}
	
	public static String getVideoFile() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_MICRO_VIDEO_TXT);
	}
	
	public static String getEventFile() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_EVENT_TXT);
	}
	
	public static String getGPSFile() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_GPS_LIST);
	}
	
	public static String setApMode() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_AP_MODE);
	}
	
	/**
	 * Path-carrying commands (delete GPS file, media info, delete file, remote-file result) pass
	 * the path as the single text argument, with false.
	 */
	public static String deleteGpsFile(String strFilePath) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_DELETE_GPS_FILE, strFilePath, false);
	}
	
	/**
	 * Changes directory to DEAFAULT_DIRECTORY, read when called. The overload taking a String
	 * sends any directory instead.
	 */
	public static String getSetCurrentDirectory() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_CD, 
				AmbaJsonCommand.DEAFAULT_DIRECTORY, false);
	}
	
	public static String getSetTrackDirectory() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_CD, 
				AmbaJsonCommand.TRACK_DIRECTORY, false);
	}
	
	/**
	 * Unlike the setters, the four-argument form here takes the file name first and the type
	 * second. thumb, idr and Fullview select the image kind for the same MSGID_AMBA_GET_THUMB id.
	 */
	public static String getFileThumbnail(String fileName) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_THUMB, 
				fileName, AmbaJsonCommand.TYPE_THUMB, false);
	}
	
	public static String getFileThumbnailIDR(String fileName) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_THUMB,
				fileName, AmbaJsonCommand.TYPE_IDR, false);
	}
	
	public static String getFileThumbnailFullView(String fileName) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_THUMB, 
				fileName, AmbaJsonCommand.TYPE_FULLVIEW, false);
	}

	public static String getFileInfo(String filePath) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_MEDIAINFO, filePath, false);
	}
	
	/**
	 * Forwards the checksum, target path and byte size to JsonProduction's put-file builder. The
	 * size is a long, so files over 2 GB fit.
	 */
	public static String PutFile(String md5, String filePath, long size) {
		return JsonProduction.getJsonContentPutFile(md5, filePath, size);
	}
	
	public static String getListFile() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_LS);
	}
	
	public static String getRecordFileLocation() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_RECORDFILELOCATION);
	}
	
	/**
	 * Success and failure differ only in id (0x08000001 or 0x08000002), each carrying the path
	 * concerned.
	 */
	public static String getRemoteFileSuccess(String path) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GETREMOTEFILE_SUCCESS, path, false);
	}
	
	public static String getRemoteFileFail(String path) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GETREMOTEFILE_FAILUE, path, false);
	}
	
	public static String getSetCurrentDirectory(String strDirectory) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_CD, strDirectory, false);
	}
	
	public static String getCurrentAppStatus() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SETTING, 
				AmbaJsonCommand.TYPE_APP_STATUS, true);
	}
	
	public static String getResetViewFinder() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_RESETVF);
	}
	
	public static String getStopViewFinder() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_STOP_VF);
	}
	
	/**
	 * Delegates to JsonProduction's get-file builder, which takes only the file name and no id,
	 * and returns its result unchanged.
	 */
	public static String getFile(String strFileName) {
		String getFile = JsonProduction.getJsonContentGetFile(strFileName);
		return getFile;
	}
	
	public static String getDeleteFile(String strFilePath) {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_DEL_FILE, strFilePath, false);
	}
	
	/**
	 * Option queries send MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS with one setting type and false.
	 * They differ only in the TYPE_ constant.
	 */
	public static String getVideoResolutionOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, false);
	}
	public static String getVideoQualityOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_VIDEO_QUALITY, false);
	}
	public static String getVideoWDROption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_VIDEO_WDR, false);
	}
	public static String getVideoStampOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_VIDEO_STAMP, false);
	}
	public static String getPhotoSizeOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_PHOTO_SIZE, false);
	}
	public static String getPhotoQualityOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_PHOTO_QUALITY, false);
	}
	public static String getPhotoStampOption() {
		return JsonProduction.getJsonContent(
				AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS,
				AmbaJsonCommand.TYPE_PHOTO_STAMP, false);
	}
	
	/**
	 * Returns JsonProduction's session-holder reply as-is, with no id chosen here.
	 */
	public static String getReplySessionHolder() {
		return JsonProduction.getReplySessionHolder();
	}
}
