/*
 * Holds app-wide constants: the remote server port and address, string and character tokens, media
 * file suffixes, storage paths, page sizes, intent and broadcast key names, and message codes.
 */
package com.renvevel.aiproforremote.app;

/**
 * 此类用于存放一些全局的常量
 */

public class GlobalConstant {
	
	public static final short REMOTEPORT = 8090 ;
	/**
	 * The address can be overridden with the remote.server system property when the class loads;
	 * otherwise the built-in default applies.
	 */
	public static final String REMOTEIPADDRESS = System.getProperty("remote.server", "203.0.113.1");

	// 公用常量
	public static final String STRING_EMPTY = "";
	/**
	 * A regular expression, not literal text: the braces are escaped so that, for example, split
	 * on it treats the two characters "{}" as one separator.
	 */
	public static final String AMBA_JSON_INTERVAL = "\\{\\}";
	public static final char LEFTBRACKET = '{';
	public static final char RIGHTBRACKET = '}';
	public static final String KEY_GPSINFO = "gpsinfo";
	public static final String CHAR_BACKSLASH = "/";
	// -----------------------------------------------------------------------
	public static final int PICTRUE_FILE_TANSFER_COMPLETELY = 1;
	public static final int PICTRUE_FILE_TANSFER_FAILUE = 2;

	public static final String SNAPSHOT_SYMBOL = "Snapshot";
	/**
	 * Upper- and lower-case variants are kept separately because string comparisons on file names
	 * are case-sensitive; SNAPSHOT_SUFFIX has the same value as MEDIA_JPG_SYMBOL_EX.
	 */
	public static final String MEDIA_JPG_SYMBOL = ".JPG";
	public static final String MEDIA_MP4_THM_SYMBOL = "_thm.MP4";
	public static final String MEDIA_MP4_SYMBOL = ".MP4";
	public static final String MEDIA_JPG_SYMBOL_EX = ".jpg";
	public static final String MEDIA_MP4_SYMBOL_EX = ".mp4";
	public static final String SNAPSHOT_SUFFIX = ".jpg";
	public static final char TERMINALFLAG = 'A';

	// 文件存储的统一配置
	public static final String PROJECT_PATH = "AiproForCloud/";
	/**
	 * Storage paths are relative and each ends with a slash, so a file name can be appended
	 * directly to one.
	 */
	public static final String PROJECT_CACHE = "AiproForCloud/Cache/";
	public static final String FILEDOWN_PATH = "Unistrong/";
	public static final String FILEDOWN_PATH_UPDATE2 = "Unistrong/update2/";
	public static final String FILEDOWN_PATH_UPDATE = "Unistrong/update/";
	public static final String FILEDOWN_PATH_CACHE = "Unistrong/cache/";
	public static final String FILEDOWN_EMER_PATH = "Unistrong/emer/";
	public static final String SNAPSHOT_PATH = "AiproForCloud/SnapShot/";
	public static final String DIRECOTRY_SYMBOL = "/";

	/**
	 * Two page sizes: 10 items in general and 20 for picture lists.
	 */
	public static final int PAGE_SIZE = 10;
	public static final int PicListPageSize = 20;
	// 公用key
	public static final int INT_ZERO = 0;
	public static final int INT_ONE = 1;
	public static final int INT_INVALID = -1;
	public static final String KEYNAME_RESOURCEID = "keyname_resource_id";
	public static final String KEYNAME_FILEPATH = "keyname_filepath";
	public static final String INTENT_DEVICE_NAME = "AiproForRemote_Device_Name";
	public static final String KEY_PLAYBACK_RESOLUTION = "key_playback_resolution";
	public static final String KEY_DOWM_RESOLUTION = "key_down_resolution";
	public static final String DRIVING_INDEX = "drving_index";
	// 广播
	public static final String BROADCAST_ADD_PRODUCT = "aiproforcloud_add_product";

	// 消息
	public static final int Handler_COMPLETE = 10;
	public static final int MESSAGE_WHAT_GPS = 1;

	// ----------------------------------------------------------------------------------
	public static final String BROADCAST_GET_PRODUCT_COMPLETELY = "get_product_completely";// 所有产品请求完成广播名称

}
