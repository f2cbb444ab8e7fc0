/*
 * Defines the shared vocabulary of the camera's JSON command protocol as constants and holds no
 * logic. The constants are numeric message ids, JSON field names, setting-type names, option
 * values, error and status codes, notification type names, and device directory paths.
 * AmbaJsonCommandString picks an id and, where needed, a type, option or path from here and passes
 * them to JsonProduction to build each request string. Ids are grouped by their high digits.
 * Examples are 0x1xx for session commands, 0x2xx for recording, 0x5xx for file operations and
 * 0x080000xx for app-defined messages.
 */
package com.renvevel.aiproforremote.ambajson;

public class AmbaJsonCommand {
	
	/**
	 * JSON field names, as opposed to setting-type names (the TYPE_ constants), which are sent as
	 * values. Several share a string with other groups: KEY_DATE, MEDIA_DATE and OPTION_STAMP_DATE
	 * are all "date", so code comparing strings cannot tell which constant produced a match.
	 */
	public static final String KEY_MSGID = "msg_id";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_FETCHSIZE = "fetch_size";
	public static final String KEY_OFFSET = "offset";
	public static final String KEY_REMSIZE = "rem_size";
	public static final String KEY_PERMISSION = "permission";
	public static final String KEY_OPTION = "options";
	public static final String KEY_READONLY = "readonly";
	public static final String KEY_SETTABLE = "settable";
	public static final String KEY_LISTING = "listing";
	public static final String KEY_TYPE = "type";
	public static final String KEY_SIZE = "size";
	public static final String KEY_DATE = "date";
	public static final String KEY_RETURNVALUE = "rval";
	public static final String KEY_PARAM = "param";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_THUMB_FILE = "thumb_file";
	public static final String KEY_RESOLUTION = "resolution";
	public static final String KEY_DURATION = "duration";
	/**
	 * Holds the same string as MEDIA_TYPE, "media_type", so the two are interchangeable wherever a
	 * plain string comparison or map lookup is done.
	 */
	public static final String KEY_MEDIE_TYPE = "media_type";
	public static final String KEY_MD5SUM = "md5sum";
	
	// Get setting.
	public static final int MSGID_AMBA_GET_SETTING = 0x01; 
	// Set setting.
	public static final int MSGID_AMBA_SET_SETTING = 0x02;
	// Get all current settings.
	public static final int MSGID_AMBA_GET_ALL_CURRENT_SETTINGS = 0x03;
	// Format Device.
	public static final int MSGID_AMBA_FORMAT = 0x04;
	// Get memory space.
	public static final int MSGID_AMBA_GET_SPACE = 0x05;
	// Get number of file information.
	public static final int MSGID_AMBA_GET_NUMB_FILES = 0x06;

	// Get option.
	public static final int MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS = 0x09;
	
	// Get record time.
	public static final int MSGID_AMBA_GET_RECORD_TIME = 0x203;
	
	// Put GPS info.
	public static final int MSGID_AMBA_PUT_GPS_INFO = 0x0a;
	
	// Get device info.
	public static final int MSGID_AMBA_GET_DEVICEINFO = 0x0b;
	
	// Get battery level.
	public static final int MSGID_AMBA_GET_BATTERY_LEVEL = 0x0d;
	
	// Start Recording.
	public static final int MSGID_AMBA_RECORD_START = 0x201;
	
	// Stop Recording.
	public static final int MSGID_AMBA_RECORD_STOP = 0x202;
	
	// Take photo.
	public static final int MSGID_AMBA_TAKE_PHOTO = 0x301;
	
	// Thumbnail and media info.
	public static final int MSGID_AMBA_GET_THUMB = 0x401;
	/**
	 * Shares the 0x4xx range with GET_THUMB (0x401) and SET_MEDIA_ATTRIBUTE (0x403).
	 */
	public static final int MSGID_AMBA_GET_MEDIAINFO = 0x402;
	
	// Set media attribute.
	public static final int MSGID_AMBA_SET_MEDIA_ATTRIBUTE = 0x403;
	
	// Set WiFi name.
	public static final int MSGID_AMBA_WIIF_MODY_NAME = 0x0800000b;
	
	// Set WiFi password
	public static final int MSGID_AMBA_WIIF_MODY_PWD = 0x0800000c;
	
	// WiFi SSID/Password.
	public static final int MSGID_AMBA_GETWIFISSID = 0x0800000a;
	
	/**
	 * Session-level ids run 0x101 to 0x104. The query for the session holder sits apart at 0x701,
	 * and getReplySessionHolder builds its reply separately.
	 */
	public static final int MSGID_AMBA_START_SESSION = 0x101;
	public static final int MSGID_AMBA_STOP_SESSION = 0x102;
	public static final int MSGID_AMBA_RESETVF = 0x103;
	public static final int MSGID_AMBA_STOP_VF = 0x104 ;
	public static final int MSGID_AMBA_QUERY_SESSION_HOLDER = 0x701;
	public static final int MSGID_AMBA_CONTINUE_CAPTURE_STOP = 0x302;
	/**
	 * File-system ids occupy 0x501 to 0x507 in sequence. The get-file and put-file requests
	 * (0x505, 0x506) are built by dedicated JsonProduction methods instead of the generic
	 * getJsonContent.
	 */
	public static final int MSGID_AMBA_DEL_FILE = 0x501;
	public static final int MSGID_AMBA_LS = 0x502;
	public static final int MSGID_AMBA_CD = 0x503;
	public static final int MSGID_AMBA_PWD = 0x504;
	public static final int MSGID_AMBA_GET_FILE = 0x505;
	public static final int MSGID_AMBA_PUT_FILE = 0x506;
	public static final int MSGID_AMBA_CANCEL_GET_FILE = 0x507;
	
	/**
	 * Ids at or above APK_AMBA_START_MSG are the base plus a small offset, for example 0x08000001
	 * = 0x08000000 + 1 and 0x08000019 = 0x08000000 + 0x19. That keeps them clear of the
	 * low-numbered ids above.
	 */
	public static final int MSGID_AMBA_GETREMOTEFILE_SUCCESS = 0x08000001;
	public static final int MSGID_AMBA_GETREMOTEFILE_FAILUE = 0x08000002;
	
	public static final int MSGID_AMBA_Start_Update_Version = 0x08000013;
	public static final int MSGID_AMBA_Complete_Update_Version = 0x08000014;
	
	public static final int MSGID_AMBA_GET_RECORDFILELOCATION = 0x08000003;
	
	public static final int MSGID_AMBA_GET_EVENT_TXT = 0x08000010;
	public static final int MSGID_AMBA_GET_PHOTO_TXT = 0x08000011;
	public static final int MSGID_AMBA_GET_MICRO_VIDEO_TXT = 0x08000012;
	
	public static final int MSGID_AMBA_GET_GPS_LIST = 0x08000015;
	
	public static final int MSGID_AMBA_DELETE_GPS_FILE = 0x08000016;
	
	public static final int MSGID_AMBA_STA_MODE = 0x08000017;
	
	public static final int MSGID_AMBA_AP_MODE = 0x08000018;
	
	public static final int MSGID_AMBA_HEART = 0x08000019;
	
	public static final int MSGID_AMBA_RESTORE_DEFAULT = 0x0800001b;
	
	/**
	 * Field names read from the device-info reply to MSGID_AMBA_GET_DEVICEINFO, built by
	 * AmbaJsonCommandString.getDeviceInfo.
	 */
	public static final String KEY_DEVICEINFO_BRAND = "brand";
	public static final String KEY_DEVICEINFO_MODEL = "model";
	public static final String KEY_DEVICEINFO_FW_VER = "fw_ver";
	public static final String KEY_DEVICEINFO_API_VER = "api_ver";
	public static final String KEY_DEVICEINFO_SN = "sn";
	public static final String KEY_DEVICEINFO_APP_TPYE = "app_type";
	public static final String KEY_LOGO ="logo";
	
	/**
	 * MSGID_AMBA_NOTIFICATION and MSGID_CONTINUE_BURST_COMPLETE are both 0x07. A switch on a
	 * message id can therefore carry only one of them as a case label, and a match on 0x07 must be
	 * told apart by other fields, such as the TYPE_ notification strings below.
	 */
	public static final int MSGID_AMBA_NOTIFICATION = 0x07; // And type as shown below.
	public static final int MSGID_CONTINUE_BURST_COMPLETE = 0x07; // Continue capture complete.
	public static final int MSGID_AMBA_FORCE_SPLIT = 0x0204;
	public static final int MSGID_AMAA_BURNIN_FW = 0x08; // Burning FW.
	
	public static final int MSGID_AMBA_DIGITAL_ZOOM = 0x0e;
	public static final int MSGID_AMBA_DIGITAL_ZOOM_INFO = 0x0f;
	/**
	 * 0x0010 is 16, the id after DIGITAL_ZOOM_INFO (0x0f). MSGID_AMBA_WIFI_RESTART, at 0x0601, is
	 * the only id shown in the 0x6xx range.
	 */
	public static final int MSGID_AMBA_CHANGE_BITRATE = 0x0010;
	public static final int MSGID_AMBA_WIFI_RESTART = 0x0601;
	
	
	// Option.
	public static final String OPTION_ON = "on";
	/**
	 * OPTION_ON and OPTION_OFF are what getSetStdDefVideo and getSetStreamWhileRecord send for
	 * true and false.
	 */
	public static final String OPTION_OFF = "off";
	
	/**
	 * Stamp choices. "date/time" contains a slash and is a single value, not two joined options.
	 */
	public static final String OPTION_STAMP_DATE = "date";
	public static final String OPTION_STAMP_TIME = "time";
	public static final String OPTION_STAMP_DATEANDTIME = "date/time";
	
	public static final String OPTION_QUALITY_NORMAL = "Normal";
	public static final String OPTION_QUALITY_FINE = "Fine";
	public static final String OPTION_QUALITY_SFINE = "S.Fine";
	
	/**
	 * Each resolution option is the full literal, with spaces, frame rate and aspect ratio, for
	 * example "1280x720 30P 16:9". A setter such as getSetVideoResolution passes the whole text,
	 * so any edit to spacing or case changes the value sent.
	 */
	public static final String OPTION_VIDEORESOLUTION_1280720_30 = "1280x720 30P 16:9";
	public static final String OPTION_VIDEORESOLUTION_1280720_60 = "1280x720 60P 16:9";
	public static final String OPTION_VIDEORESOLUTION_1280720_120 = "1280x720 120P 16:9";
	public static final String OPTION_VIDEORESOLUTION_19201080_30 = "1920x1080 30P 16:9";
	public static final String OPTION_VIDEORESOLUTION_19201080_60 = "1920x1080 60P 16:9";
	public static final String OPTION_VIDEORESOLUTION_848480_30 = "848x480 30P 16:9";
	public static final String OPTION_VIDEORESOLUTION_848480_60 = "848x480 60P 16:9";
	public static final String OPTION_VIDEORESOLUTION_848480_120 = "848x480 120P 16:9";
	public static final String OPTION_VIDEORESOLUTION_16001200_60 = "1600x1200 60P 4:3";
	
	/**
	 * Photo size options likewise carry megapixels, dimensions and ratio in one string, for
	 * example "2.1M (1920x1080 16:9)".
	 */
	public static final String OPTION_PHOTOSIZE_19201080_169 = "2.1M (1920x1080 16:9)";
	public static final String OPTION_PHOTOSIZE_19201440_43 = "2.8M (1920x1440 4:3)";
	public static final String OPTION_PHOTOSIZE_19201280_32 = "2.5M (1920x1280 3:2)";
	
	
	// Return as: error code.
	public static final int AMBAERROR_UNKNOWN_ERROR = -1;
	/**
	 * Error codes are negative. Only the values listed here are named, so the gaps (-2, -3, -6,
	 * -10 to -12, -15) have no constant.
	 */
	public static final int AMBAERROR_INVALID_TOKEN = -4;
	public static final int AMBAERROR_REACH_MAX_CLNT = -5;
	public static final int AMBAERROR_JSON_PACKAGE_ERROR = -7; // Json parse error, + the reason.
	public static final int AMBAERROR_JSON_PACKAGE_TIMEOUT = -8;
	public static final int AMBAERROR_JSON_SYNTAX_ERROR = -9;
	public static final int AMBAERROR_INVALID_OPTION_VALUE = -13;
	public static final int AMBAERROR_INVALID_OPERATION = -14;
	public static final int AMBAERROR_HDMI_INSERTED = -16;
	public static final int AMBAERROR_NO_MORE_SPACE = -17;
	public static final int AMBAERROR_CARD_PROTECTED = -18;
	public static final int AMBAERROR_NO_MORE_MEMORY = -19;
	public static final int AMBAERROR_PIV_NOT_ALLOWED = -20;
	public static final int AMBAERROR_SYSTEM_BUSY = -21;
	public static final int AMBAERROR_APP_NOT_READY = -22;
	public static final int AMBAERROR_OPERATION_UNSUPPORTED = -23;
	public static final int AMBAERROR_INVALID_TYPE = -24;
	public static final int AMBAERROR_INVALID_PARAM = -25;
	public static final int AMBAERROR_INVALID_PATH = -26;	
	
	// Return as value: status code.
	public static final int AMBACORRET_RREUTN = 0x00;
	/**
	 * Status codes are non-negative: 0x00 means a correct return and 0x03 a failed session start.
	 * 0x03 also equals MSGID_AMBA_GET_ALL_CURRENT_SETTINGS, so the meaning depends on which field
	 * the number was read from.
	 */
	public static final int AMBAERROR_SESSION_START_FAIL = 0x03;
	
	// Stream type values.
	public static final String VALUE_STREAM_TYPE_NONE = "none";
	/**
	 * Accepted values for stream output, passed as-is to getSetStreamType.
	 */
	public static final String VALUE_STREAM_TYPE_MJPG = "mjpg";
	public static final String VALUE_STREAM_TYPE_RTSP = "rtsp";
	
	// Media info
	public static final String MEDIA_TYPE  = "media_type";
	/**
	 * Media-info field names that repeat the strings of KEY_RESOLUTION, KEY_DATE, KEY_DURATION and
	 * KEY_THUMB_FILE.
	 */
	public static final String MEDIA_RESOLUTION  = "resolution";
	public static final String MEDIA_DATE  = "date";
	public static final String MEDIA_DURATION  = "duration";
	public static final String MEDIA_THUMB_FILE  = "thumb_file";
	
	// Base id for app-defined messages.
	public static final int APK_AMBA_START_MSG = 0x08000000;
	// Notification.
	public static final String TYPE_STARTING_VIDEO_RECORD = "starting_video_record";
	/**
	 * Notification type names, compared as exact, case-sensitive strings. TYPE_DISCONNECT_HDMI
	 * ends in upper-case "HDMI" and TYPE_FULLVIEW starts with a capital F.
	 */
	public static final String TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";
	public static final String TYPE_PHOTO_CAPTURE_MODE = "photo_capture_mode";
	public static final String TYPE_LOW_STORAGE_WARNING = "low_storage_warning";
	public static final String TYPE_LOW_BATTERY_WARNING = "low_battery_warning";
	public static final String TYPE_DISCONNECT_SHUTDOWN = "disconnect_shutdown";
	public static final String TYPE_DISCONNECT_HDMI = "disconnect_HDMI";
	public static final String TYPE_CAMERA_CONNECT_TO_PC = "camera_connect_to_pc";
	public static final String TYPE_APP_STATUS = "app_status";
    public static final String TYPE_CAPTURE_MODE = "capture_mode";
	/**
	 * The thumbnail builders pass thumb, idr and Fullview as the type argument beside a file name
	 * to choose the kind of image requested for MSGID_AMBA_GET_THUMB.
	 */
	public static final String TYPE_THUMB = "thumb";
	public static final String TYPE_IDR = "idr";
	public static final String TYPE_FULLVIEW = "Fullview";
	public static final String TYPE_EDOG = "apk_edog";
	public static final String TYPE_EVENT_DIR = "event_dir";
	public static final String TYPE_EXT_GPS = "ext_gps";
	public static final String TYPE_MULTI_CHANNEL = "multi_channel";
	public static final String TYPE_REMOTE_PICTURE = "smart_rf_send_picture";
	
	// Advanced functions(Information reported by device )
	public static final String TYPE_FW_UPGRADE_COMPLETE = "fw_upgrade_complete";
	public static final String TYPE_PHOTO_TAKEN = "photo_taken";
	public static final String TYPE_FILE_COMPLETE = "get_file_complete";
	/**
	 * "free" and "total" go with MSGID_AMBA_GET_SPACE in getFreeSpaceJson and getTotalSpaceJson.
	 * The same id is used for both, and only this type string differs.
	 */
	public static final String TYPE_FREE_SPACE = "free";
	public static final String TYPE_TOTAL_SPACE = "total";

	/**
	 * Setting-type names, used both by the SET_SETTING builders and by the
	 * GET_SINGLE_SETTING_OPTIONS option queries in AmbaJsonCommandString.
	 */
	public static final String TYPE_VIDEO_RESOLUTION = "video_resolution";
	public static final String TYPE_VIDEO_STAMP = "video_stamp";
	public static final String TYPE_VIDEO_QUALITY = "video_quality";
	public static final String TYPE_VIDEO_LOG = "video_log";
	public static final String TYPE_VIDEO_LOG_INTERVAL = "video_log_interval";
	public static final String TYPE_VIDEO_LOG_DURATION = "video_log_duration";
	public static final String TYPE_VIDEO_WDR = "video_WDR";
	public static final String TYPE_PHOTO_SIZE = "photo_size";
	public static final String TYPE_PHOTO_STAMP = "photo_stamp";
	public static final String TYPE_PHOTO_QUALITY = "photo_quality";
	public static final String TYPE_PHOTO_LOG_INTERVAL = "photo_log_interval";
	public static final String TYPE_TIMELAPSE_PHOTO_STATUS = "timelapse_photo_status";
	public static final String TYPE_PHOTO_LOG = "photo_log";
	public static final String TYPE_TIMELAPSE_PHOTO = "timelapse_photo";
	public static final String TYPE_TIMELAPSE_PHOTO_INTERVAL = "timelapse_photo_interval";
	public static final String TYPE_CAMERA_CLOCK = "camera_clock";
	public static final String TYPE_STD_DEF_VIDEO = "std_def_video";
	public static final String TYPE_STREAM_WIHLE_RECORD = "stream_while_record";
	public static final String TYPE_STREAM_TYPE = "dual_streaming";
	public static final String TYPE_STREAM_OUT_TYPE = "stream_out_type";
	
	// app_status
	public static final String VALUE_APP_STATUS_VF = "vf";            // VF only
	/**
	 * Values that an app_status query (getCurrentAppStatus) is compared against.
	 */
	public static final String VALUE_APP_STATUS_RECORD = "record";    // Recording or not
	public static final String VALUE_APP_STATUS_IDLE = "idle";        // Normal idle status
	
	/**
	 * Contains a space ("bytes sent"), so lookups must use this exact text.
	 */
	public static final String PARAM_BYTESSENT = "bytes sent";
	public static final String PARAM_MD5SUM = "md5sum";
    
	/**
	 * These paths are public static but not final, so other code can reassign them at run time.
	 * getSetCurrentDirectory and getSetTrackDirectory read DEAFAULT_DIRECTORY and TRACK_DIRECTORY
	 * on each call and pick up such changes.
	 */
	public static String ROOT_DIRECTORY = "/tmp/fuse_d/";
	public static String DEAFAULT_DIRECTORY = "/tmp/fuse_d/NORMAL/media001";
	public static String SHARE_DIRECTORY = "/tmp/fuse_d/SHARE";
	/**
	 * Evaluated once, at class initialisation: "/tmp/fuse_d/" + "RECORD" gives
	 * "/tmp/fuse_d/RECORD". Reassigning ROOT_DIRECTORY later does not change this value.
	 */
	public static String RECORD_DIRECTORY = ROOT_DIRECTORY + "RECORD";
	public static String EVENT_DIRECTORY = "/tmp/fuse_d/EVENT";
	public static String TRACK_DIRECTORY = "/tmp/fuse_d/TRACK"; 
	
}
