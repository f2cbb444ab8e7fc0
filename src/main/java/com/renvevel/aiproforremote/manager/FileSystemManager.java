package com.renvevel.aiproforremote.manager;

import android.os.Environment;

import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.function.FileUtils;

import java.io.File;

/**
 * The app's directories on the phone: the folders named in GlobalConstant, under the external
 * storage directory. Every getter ends in "/"; init() creates the folders and the default files.
 */
public class FileSystemManager {

	/**
	 * Holder class: built once, on the first getInstance call.
	 */
	private static class FileSystemManagerProduce {
		public static FileSystemManager instance = new FileSystemManager();
	}

	public static FileSystemManager getInstance() {
		return FileSystemManagerProduce.instance;
	}

	private FileSystemManager() {
	}

	private String getRootDirectory() {
		// The external storage path followed by DIRECOTRY_SYMBOL, so each folder name is joined
		// straight on.
		return Environment.getExternalStorageDirectory() + GlobalConstant.DIRECOTRY_SYMBOL;
	}

	public void init() {
		// mkdirs does nothing for folders that already exist, and its result isn't checked, so
		// init carries on if one can't be made.
		String[] directories = { getFileDownDirectory(), getFileDownCacheDirectory(), getEmerFileDownDirectory(),
				getFileUpdateDirectory(), getFileUpdateDirectory591(), getFileCacheDirectory(),
				getMapSnapshotDirectory() };
		for (String directory : directories) {
			new File(directory).mkdirs();
		}
		// the update marker that is pushed to the camera with a firmware (MineFragment)
		FileUtils.getInstance().createDefaultFile();
	}

	public boolean IsHaveExternalStorage() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Downloaded pictures and videos, and the device's list files. */
	public String getFileDownDirectory() {
		return getRootDirectory() + GlobalConstant.FILEDOWN_PATH;
	}

	/** Full pictures fetched from the device for viewing, before they are downloaded. */
	public String getFileDownCacheDirectory() {
		return getRootDirectory() + GlobalConstant.FILEDOWN_PATH_CACHE;
	}

	/** Downloaded event (emergency) videos. */
	public String getEmerFileDownDirectory() {
		return getRootDirectory() + GlobalConstant.FILEDOWN_EMER_PATH;
	}

	/** Firmware packages for the 397 devices; made again if a finished update removed it. */
	public String getFileUpdateDirectory() {
		return made(getRootDirectory() + GlobalConstant.FILEDOWN_PATH_UPDATE);
	}

	/** Firmware packages for the 591A devices; made again if a finished update removed it. */
	public String getFileUpdateDirectory591() {
		return made(getRootDirectory() + GlobalConstant.FILEDOWN_PATH_UPDATE2);
	}

	/**
	 * The path is returned whether or not mkdirs succeeded.
	 */
	private static String made(String directory) {
		new File(directory).mkdirs();
		return directory;
	}

	/** Cloud files, thumbnails and avatars kept as cache. */
	public String getFileCacheDirectory() {
		return getRootDirectory() + GlobalConstant.PROJECT_CACHE;
	}

	/** Map snapshots of driving records. */
	public String getMapSnapshotDirectory() {
		return getRootDirectory() + GlobalConstant.SNAPSHOT_PATH;
	}
}
