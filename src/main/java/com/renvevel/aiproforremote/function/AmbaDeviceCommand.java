/*
 * Gives each camera action a static method that pairs the request's message id with its JSON text
 * and queues the two together, so nothing here waits for or returns a reply. The id is what
 * CommandSocket.dealReply switches on when the answer comes, and results reach the screens as
 * broadcasts or through other classes.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommandString;
import com.renvevel.aiproforremote.manager.CommandControl;

/**
 * The camera commands the screens send. Each one is built by AmbaJsonCommandString and queued
 * through CommandControl, which sends them one at a time; CommandSocket acts on the replies.
 */
public class AmbaDeviceCommand {

	/**
	 * Every method funnels through here, so each queued entry carries both the id and the command
	 * text.
	 */
	private static void add(int msgId, String command) {
		CommandControl.getInstance().addCommand(msgId, command);
	}

	public static void startRecord() {
		add(AmbaJsonCommand.MSGID_AMBA_RECORD_START, AmbaJsonCommandString.getStartRecordJson());
	}

	public static void stopRecord() {
		add(AmbaJsonCommand.MSGID_AMBA_RECORD_STOP, AmbaJsonCommandString.getStopRecordJson());
	}

	public static void StopViewFinder() {
		add(AmbaJsonCommand.MSGID_AMBA_STOP_VF, AmbaJsonCommandString.getStopViewFinder());
	}

	/** The reply ends in TAKE_PHOTO_FAILTURE, or in TAKE_PHOTO_OVER when photo_taken comes. */
	public static void TakePhotoByUser() {
		add(AmbaJsonCommand.MSGID_AMBA_TAKE_PHOTO, AmbaJsonCommandString.getTakePhotoJson());
	}

	public static void Format() {
		add(AmbaJsonCommand.MSGID_AMBA_FORMAT, AmbaJsonCommandString.getFormatJson());
	}

	/**
	 * Shares MSGID_AMBA_SET_SETTING with setEdog; CommandSocket tells the replies apart by whether
	 * the queued head command names TYPE_CAMERA_CLOCK, broadcasting adjust_time_* for the clock
	 * and adjust_setting_* otherwise.
	 */
	public static void setCameraClock(String time) {
		add(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommandString.getSetCameraTime(time));
	}

	public static void setEdog(String value) {
		add(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommandString.getSetEdog(value));
	}

	public static void RestoreDefault() {
		add(AmbaJsonCommand.MSGID_AMBA_RESTORE_DEFAULT, AmbaJsonCommandString.ReStoreDefault());
	}

	public static void getCurrentSetting() {
		add(AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS, AmbaJsonCommandString.getCurrentSettingJson());
	}

	/**
	 * Its reply goes to SettingWifiSSIDOrPasswordTrace, while SetWifiName and SetWifiPWD end in a
	 * changewifiinfo broadcast.
	 */
	public static void setWifiSSIDOrPassword(String ssid, String password) {
		add(AmbaJsonCommand.MSGID_AMBA_GETWIFISSID, AmbaJsonCommandString.getSetWifiSSIDOrPassword(ssid, password));
	}

	public static void SetWifiName(String ssid) {
		add(AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_NAME, AmbaJsonCommandString.setWifiName(ssid));
	}

	public static void SetWifiPWD(String password) {
		add(AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_PWD, AmbaJsonCommandString.setWifiPwd(password));
	}

	public static void notifyUpdate() {
		add(AmbaJsonCommand.MSGID_AMBA_Start_Update_Version, AmbaJsonCommandString.notifyUpdate());
	}

	public static void CompleteUpdate() {
		add(AmbaJsonCommand.MSGID_AMBA_Complete_Update_Version, AmbaJsonCommandString.CompleteUpdate());
	}

	/** The reply names the list file (e.g. D:share.txt), which is then fetched. */
	public static void getVideoFile() {
		add(AmbaJsonCommand.MSGID_AMBA_GET_MICRO_VIDEO_TXT, AmbaJsonCommandString.getVideoFile());
	}

	public static void getPhotoFile() {
		add(AmbaJsonCommand.MSGID_AMBA_GET_PHOTO_TXT, AmbaJsonCommandString.getPhotoFile());
	}

	public static void getEventFile() {
		add(AmbaJsonCommand.MSGID_AMBA_GET_EVENT_TXT, AmbaJsonCommandString.getEventFile());
	}

	/**
	 * On success FileSocket receives the reported size; the command stays at the head of the queue
	 * until the transfer ends, and a busy camera is reported to TransferFileManager apart from
	 * other failures.
	 */
	public static void getFile(String path) {
		add(AmbaJsonCommand.MSGID_AMBA_GET_FILE, AmbaJsonCommandString.getFile(path));
	}

	public static void getFileThumbnail(String path) {
		add(AmbaJsonCommand.MSGID_AMBA_GET_THUMB, AmbaJsonCommandString.getFileThumbnail(path));
	}

	/**
	 * Uses the same message id as getFileThumbnail, so both replies take the same receive path.
	 */
	public static void getFileThumbnailIDR(String path) {
		add(AmbaJsonCommand.MSGID_AMBA_GET_THUMB, AmbaJsonCommandString.getFileThumbnailIDR(path));
	}

	public static void deleteFile(String path) {
		add(AmbaJsonCommand.MSGID_AMBA_DEL_FILE, AmbaJsonCommandString.getDeleteFile(path));
	}

	/** The file whose md5 FileSocket.getMd5ByFile gave is pushed on the data port. */
	public static void putFile(String md5, String path, long size) {
		// CommandSocket reads the md5 back out of this queued command text to start the push; a
		// failed reply drops the command and sends the next one.
		add(AmbaJsonCommand.MSGID_AMBA_PUT_FILE, AmbaJsonCommandString.PutFile(md5, path, size));
	}
}
