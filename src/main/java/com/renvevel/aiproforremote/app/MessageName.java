/*
 * Names shared by senders and receivers: broadcast action strings, intent extra keys and a few
 * integer message codes. Wi-Fi state, link-state and list changes use codes 4, 5 and 6, and load
 * progress uses 1111 and 1112. A sender and its receiver only meet if both use the same constant,
 * because actions and extra keys match by exact, case-sensitive string.
 */
package com.renvevel.aiproforremote.app;

public class MessageName {
//WIFI STATE---------------------------------------------------------------------------------------------------
    public static final String BROADCAST_WIFI_OPEN = "wifi_open";
    public static final String BROADCAST_WIFIRESTART_SUCCESS_LINK = "wifirestart_success_link";
    public static final String BROADCAST_WIFIRESTART_OUTTIME = "wifirestart_outtime";
    public static final String BROADCAST_WIFIRESTART_END = "wifirestart_end";
    public static final String BROADCAST_WIFI_RESTART = "wifi_restart";
    public static final String BROADCAST_COMMANDRECORDTIME = "command_record_time";
    public static final String BROADCAST_COMMANDOUTTIME = "command_outtime";
    /**
     * Unlike the app's own action names, this value is the platform's hotspot state broadcast, so
     * a receiver registered for it gets system notifications rather than in-app ones.
     */
    public static final String BROADCAST_WIFI_HOT_STATUS_CHANGE = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String BROADCAST_WIFI_CLOSE_STATE = "wifi_close_state";
    /**
     * Generic extra keys for carrying a single string, int or boolean value with a broadcast or
     * intent.
     */
    public static final String KEY_STRING ="key_string";
    public static final String KEY_INT ="key_int";
    public static final String KEY_BOOLEAN ="key_boolean";
    /**
     * Same text as the "sta_ip" preference key BaseStartAct reads to reset Application.DVR_IP on
     * start.
     */
    public static final String STA_IP = "sta_ip";
    
//ACTIVITY LOGIC MESSAGE----------------------------------------------------------------------------------------------
/**
 * WIFI 状态 改变   
 */
    public static final int WIFI_STATE_CHANGE = 4;
/**
 * WIFI 连接状态 改变
 */
    public static final int WIFI_LINK_STATE_CHANGE = 5;
/**
 * WIFI 列表  改变   
 */
    public static final int WIFI_LIST_CHANGE = 6;

/**
 * 媒体录制和抓拍 相关
 */
    public static final String BROADCAST_RECORD_STATECHANGE = "record_statecahange";

//DOWN FILE-----------------------------------------------------------------------------
    public static final String BROADCAST_SYNCFILE_THUMBNAIL_COMPLETELY = "syncfile_thumbnail_completely";
    public static final String BROADCAST_Push_Max_Value = "push_max_value";
    public static final String BROADCAST_PushLoading = "push_loading";
    /**
     * This action value carries an "aiproforremote_" prefix, unlike most of its neighbours; a
     * receiver must use the constant, not a guessed spelling.
     */
    public static final String BROADCAST_LINK_DEVICE_FAILUE = "aiproforremote_link_device_failue";
    public static final String BROADCAST_START_LINK_DEVICE = "start_link_device";
    public static final String BROADCAST_LINK_DEVICE_SUCCESS = "link_device_success";
    /**
     * BROADCAST_DEVICELINK_STATE_CHANGE and BROADCAST_DEVICE_LINK_STATE_CHANGE below hold
     * different strings, so a receiver registered for one never sees the other.
     */
    public static final String BROADCAST_DEVICELINK_STATE_CHANGE = "devicelink_state_change";
    public static final String BROADCAST_GET_MEDIAINFO_COMPLETELY = "get_mediainfo_completely";
    public static final String BROADCAST_VIEWFINDER_STATE_CHANGE = "viewfinder_state_change";
    /**
     * The NoUpload variant is a separate action string, so receivers must register for each one
     * they handle.
     */
    public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA = "localmedia_addnewmedia";
    public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA_NOUPLOAD = "localmedia_addnewmedia_NoUpload";
    public static final String BROADCAST_LOCALMEDIA_DELMEDIA = "localmedia_delmedia";
    public static final String BROADCAST_LOCALMEDIA_THUMBNAIL_COMPLETELY = "localmedia_thumbnail_completely";
    /**
     * BROADCAST_THUMBNAIL_COMPLETELY, BROADCAST_LOCALMEDIA_THUMBNAIL_COMPLETELY and
     * BROADCAST_SYNCFILE_THUMBNAIL_COMPLETELY are three distinct actions, so completion for one
     * kind of thumbnail does not reach listeners of another.
     */
    public static final String BROADCAST_THUMBNAIL_COMPLETELY = "thumbnail_completely";
    public static final String BROADCAST_GET_SYNCFILELIST_COMPLETELY = "get_syncfilelist_completety";
    public static final String BROADCAST_GET_REMOTEMEDIA_FILE_COMPLETELY = "get_remotemedia_file_completely";
    public static final String BROADCAST_FILETRANSFER_COMPLETELY = "filetransfer_completely";
    public static final String BROADCAST_DOWNFILELIST_CHANGE = "downfilelist_change";
    /**
     * Downloading, download size, schedule update, start and completion are separate actions, so a
     * receiver can register only for the stages it shows.
     */
    public static final String BROADCAST_DOWNLOADING = "file_downloading";
    public static final String BROADCAST_DOWNLOAD_SIZE= "file_download_size";
    public static final String BROADCAST_DOWNFILE_SCHEDULE_UPDATE = "downfile_schedule_update";
    public static final String BROADCAST_DOWNFILE_COMPLETELY = "downfile_completely";
    public static final String BROADCAST_DOWNFILE_START = "downfile_start";
    public static final String BROADCAST_UPLOAD_COMPLETE = "upload_complete";
    public static final String BROADCAST_Update_DVR_Complete = "update_device";
    public static final String BROADCAST_Video_COMPLETE = "video_complete";
    public static final String BROADCAST_START_DOWNLOAD = "start_download";
    public static final String BROADCAST_FORMAT_SUCCESS = "format_success";
    public static final String BROADCAST_FORMAT_FAILURE = "format_failure";
    public static final String BROADCAST_DEVICE_LINK_STATE_CHANGE = "device_link_state_change";
    public static final String BROADCAST_DEVICE_STATE_CHANGE = "device_state_change";
    public static final String BROADCAST_GET_RECORDFILE_SUCCESS = "get_recordfile_success";
    /**
     * The value here is upper case, unlike the lower-case values around it; matching is exact, so
     * the constant must be used on both sides.
     */
    public static final String BROADCAST_TAKE_PHOTO_FAILED = "TAKE_PHOTO_FAILTURE";
    public static final String BROADCAST_SYNCFILE_DELETE_COMPLETELY = "syncfile_delete_completely";
    public static final String BROADCAST_SEARCH_COMPLETELY = "search_completely";
    public static final String BROADCAST_GET_ALL_SETTING = "get_all_setting";
    public static final String BROADCAST_COMMANDSETTINGSUCCESS_STRING = "commnd_setting_success_string";
    public static final String Common_Set_Download_Auto = "download_by_takePhoto";
    public static final String Common_Set_Upload_Auto = "upload_auto";
    public static final String Common_Set_forbid = "upload_forbid";
    public static final String Conver_EmerVideo = "conver_emervideo";
    public static final String Conver_MiniVideo = "conver_minivideo";
    public static final String Conver_Picture = "conver_pic";
    public static final String Video_Add_Bright = "video_add_bright";
    public static final int LOAD_START = 1111;
    public static final int LOAD_SUCCESS = 1112;

    public static final String BROADCAST_BIND_DEVICE = "bind_device";
    
    
    /**
     * Setting, time and Wi-Fi-info changes each have their own success and failure actions, so a
     * receiver must register both to learn the outcome.
     */
    public static final String BROADCAST_ADJUST_Setting_Success = "adjust_setting_success";
    /**
     * The constant name spells Seting_Failture but its value is "adjust_setting_failure"; code
     * must use the constant name as written.
     */
    public static final String BROADCAST_ADJUST_Seting_Failture = "adjust_setting_failure";
    public static final String BROADCAST_ADJUST_TIME_SUCCESS = "adjust_time_success";
    public static final String BROADCAST_ADJUST_TIME_FAILURE = "adjust_time_failure";
    public static final String BROADCAST_CHANGEWIFIINFO_SUCCESS = "changewifiinfo_success";
    public static final String BROADCAST_CHANGEWIFIINFO_FAILUE = "changewifiinfo_failue";
    

//--------------------------------------------------------------------------------------

public static final String BROADCAST_DVR_Thumb = "com.renvevel.aiproforremote.image.success";
//end-----------------------------------------------------------------------------------------------------

/**
 * 意图中需要携带的信息的name   
 */
    // 传递资源id
	public static final String INTENT_EXTRA_RES_ID = "intent-extra_res";
	// 传递url
	public static final String INTENT_EXTRA_URL = "intent_extra_url";
	// 传递报警编号
	public static final String INTENT_EXTRA_ALARMNO = "intent-extra_alarmno";
	// 传递视频文件名
	public static final String INTENT_EXTRA_PLAYFILENAME = "intent-extra_playfilename";
	// 传递播放服务器URL
	public static final String INTENT_EXTRA_PLAYURL = "intent-extra_playurl";
	// 传递播放服务器URl
	public static final String INTENT_EXTRA_PLAYURL_ALL = "intent-extra_playurl_all";
	// 传递播放标志
	public static final String INTENT_EXTRA_ISLIVE = "intent-extra_islive";
	// 传递设备ID
	public static final String INTENT_EXTRA_DEVICEID = "intent-extra_deviceid";
	/**
	 * FILE_TIME and FILE_NAME are plain key names without the "intent-extra" prefix some extras
	 * above use; several of those extras mix a hyphen and an underscore in the value, so each key
	 * must be copied from its constant.
	 */
	public static final String FILE_TIME = "file_time";
	public static final String FILE_NAME = "file_name";
	/**
	 * The values of these two keys differ from their constant names, so code matching on the raw
	 * string must use "PictrueLocation" and "PicIndexInList".
	 */
	public static final String KEYNAME_PICLOCATION = "PictrueLocation";
	public static final String KEYNAME_PICINDEX = "PicIndexInList";

}
