/*
 * Keeps an in-memory list of local JPEG pictures that screens read, filled by a background scan of
 * the download directory and extended as single files are added. loadMediaItems starts a thread
 * that clears the list and scans the directory. The scan reuses database records matched by path
 * and records new files, then removes database entries for files it no longer finds and queues
 * thumbnails for the whole list. The add methods write a database record, ask the app to scan the
 * file, and append new pictures to the list with one thumbnail job. The scan, additions and
 * deletions all lock on the list itself, so they run one at a time.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.Thumbnailer;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.LocalVideo;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MediaLibrary {
	public static final int MEDIA_ITEMS_UPDATED = 100;
	
	/**
	 * Values for the type argument of the add methods and scanDirectory; they choose NormalMedia
	 * or UrgencyMedia and the database table the record goes to.
	 */
	static final int TYPE_NORMAL = 0;
	static final int TYPE_URGENCY = 1;
	
	/**
	 * Kept so that loadMediaItems can tell whether a scan is still running.
	 */
	protected Thread mLoadingThread;

	/**
	 * Returned as-is by getPictureItems; code that changes it synchronizes on this same object.
	 */
	private final ArrayList<AiproMedia> mLocalPictureFileList = new ArrayList<AiproMedia>();
    
	void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	private MediaLibrary(Context context) {
	}
	
	/**
	 * A new thread starts only when none exists or the last one has terminated, so a call made
	 * during a scan does nothing; context is not used.
	 */
	public void loadMediaItems(Context context) {
	    
        if (mLoadingThread == null || mLoadingThread.getState() == Thread.State.TERMINATED) {
            mLoadingThread = new Thread(new GetMediaItemsRunnable());
            mLoadingThread.start();
        }
    }

	public boolean isWorking() {
	    // True only after the scan thread has started and before it finishes.
	    return mLoadingThread != null && mLoadingThread.isAlive() && mLoadingThread.getState() != Thread.State.TERMINATED && mLoadingThread.getState() != Thread.State.NEW;
	}

	public static MediaLibrary getInstance() {
		return MediaLibraryInstance.instance;
	}

	public ArrayList<AiproMedia> getPictureItems() {
		return mLocalPictureFileList;
	}

	public void deleteMediaList(List<Integer> positions)
	{
		// The positions are those of the list that the screen shows, so a scan or a new download
		// must not change the list while they are removed.
		synchronized (mLocalPictureFileList) {
			if(deleteMediaList(mLocalPictureFileList, positions))
			{
				UtilAssist.Util_SendBroadCast("localmedia_delmedia");
			}
		}
	}

	/**
	 * Returns true if at least one file was deleted. An item leaves the list only when its file
	 * was deleted on disk; each failure shows a toast naming the file.
	 */
	public boolean deleteMediaList(ArrayList<AiproMedia> deviceFiles, List<Integer> positions)
	{
		// Remove from the highest index down so earlier removals don't shift later ones
		Collections.sort(positions, new Comparator<Integer>(){
			public int compare(Integer left, Integer right) {
				return (right - left);
			}
		});

		for (AiproMedia p : mLocalPictureFileList) {}

		boolean isDeleteSuccess = false;
		for (int position : positions)
		{
			// Each position must be a valid index of deviceFiles, or get throws
			// IndexOutOfBoundsException.
			String strLogPath = deviceFiles.get(position).getLocation();
			if(FileUtils.getInstance().deleteFileByLocation(strLogPath))
			{
				isDeleteSuccess = true;
				// position is an int, so this calls remove(int index) and not remove(Object).
				deviceFiles.remove(position);
			}
			else
			{
				Application.getInstance();
				String tipText = Application.getAppString(R.string.tip_delete_fail_head) + UtilAssist.getFileNameForLocation(deviceFiles.get(position).getLocation()) 
						+ Application.getInstance().getAppString(R.string.tip_delete_fail_tail);
				UtilAssist.ToastShow(tipText);
			}
		}

		for (AiproMedia p : mLocalPictureFileList) {}
		return isDeleteSuccess;
	}

	/**
	 * Works like addLocalMedia but sends no "localmedia_addnewmedia" broadcast. An unknown
	 * mediaType or type returns before the database is touched.
	 */
	public void addLocalMediaNoTip(String mediaName, String path, int type, int mediaType) {
		// mediaType: 0 = video, 1 = picture
		LocalMedia localMedia;
		if (mediaType==0)
			localMedia = new LocalVideo(UtilAssist.removeFileSuffix(mediaName), "", path);

		else if (mediaType==1)
			localMedia = new LocalPicture(UtilAssist.removeFileSuffix(mediaName), "", path);

		else
			return;

		// Database tables: 0/1 normal/urgency video, 2/3 normal/urgency picture
		AiproMedia media;
		switch (type)
		{
			case TYPE_NORMAL:
				media = new NormalMedia(localMedia);
				if (mediaType==0)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 0);
				else if (mediaType==1)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
				break;

			case TYPE_URGENCY:
				media = new UrgencyMedia(localMedia);
				if (mediaType==0)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 1);
				else if (mediaType==1)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 3);
				break;

			default:
				return;
		}

		// A failure here is only printed, so the picture is still added to the list below.
		try
		{
			Application.getInstance().scanFileAsync(path);
			Logd("------------sendBroadMedia---"+path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Only pictures go into the in-memory list; videos are recorded in the database only.
		if (mediaType==1)
		{
			synchronized (mLocalPictureFileList) {
				boolean isExist = false;
				// Matching by location means adding the same path twice lists it once, though a
				// thumbnail job is still queued on each call.
				for(AiproMedia item : mLocalPictureFileList)
				{
					if(item.getLocation().equals(media.getLocation()))
					{
						isExist = true;
						break;
					}
				}
				if(!isExist)
					mLocalPictureFileList.add(media);
			}

			addThumbnailTask(media);
		}
	}

	/**
	 * Adds the record to the database, broadcasts the path, and then asks the app to scan the
	 * file.
	 */
	public void addLocalMedia(String mediaName, String path, int type, int mediaType) {

		// mediaType: 0 = video, 1 = picture
		LocalMedia localMedia;
		if (mediaType==0)
			localMedia = new LocalVideo(UtilAssist.removeFileSuffix(mediaName), "", path);

		else if (mediaType==1)
			localMedia = new LocalPicture(UtilAssist.removeFileSuffix(mediaName), "", path);

		else
			return;

		// Database tables: 0/1 normal/urgency video, 2/3 normal/urgency picture
		AiproMedia media;
		switch (type)
		{
			case TYPE_NORMAL:
				media = new NormalMedia(localMedia);
				if (mediaType==0)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 0);
				else if (mediaType==1)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
				break;

			case TYPE_URGENCY:
				media = new UrgencyMedia(localMedia);
				if (mediaType==0)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 1);
				else if (mediaType==1)
					LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 3);
				break;

			default:
				return;
		}

		try
		{
		    UtilAssist.Util_SendBroadCast("localmedia_addnewmedia", path);
		    
			Application.getInstance().scanFileAsync(path);
			Logd("------------sendBroadMedia---"+path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		if (mediaType==1)
		{
			synchronized (mLocalPictureFileList) {
				boolean isExist = false;
				for(AiproMedia item : mLocalPictureFileList)
				{
					if(item.getLocation().equals(media.getLocation()))
					{
						isExist = true;
						break;
					}
				}
				if(!isExist)
					mLocalPictureFileList.add(media);
			}

			addThumbnailTask(media);
		}

	}

	/**
	 * Drops pending jobs, then queues one per listed picture; run calls it while still holding the
	 * list's lock.
	 */
	private void addListThumbnailTask(){
		Thumbnailer mThumbnailer = Thumbnailer.getInstance();

		mThumbnailer.clearJobs();

		ArrayList<AiproMedia> pictList = getPictureItems();
		for(AiproMedia item : pictList)
			mThumbnailer.addJob(item);


		mThumbnailer.start(Application.getInstance());
	}

	private void addThumbnailTask(AiproMedia aiproMedia){
		Thumbnailer mThumbnailer = Thumbnailer.getInstance();

		mThumbnailer.addJob(aiproMedia);

		mThumbnailer.start(Application.getInstance());
	}

	/**
	 * Cuts at the last dot, so "a.b.jpg" gives "a.b"; a name with no dot makes lastIndexOf return
	 * -1 and substring throws.
	 */
	public static String removeFileSuffix(String fileName) {
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

    private class GetMediaItemsRunnable implements Runnable {

        public GetMediaItemsRunnable() {
            super();
        }

        /**
         * Runs on mLoadingThread started by loadMediaItems.
         */
        public void run() {
            // A download or a delete waits until the list is rebuilt, and the scan waits for them.
            synchronized (mLocalPictureFileList) {
                if (mLocalPictureFileList != null) {
                    mLocalPictureFileList.clear();
                }
            
                FileSystemManager fsMgr = FileSystemManager.getInstance();
                // Without external storage the list stays empty and the database is left
                // unchanged.
                if (fsMgr.IsHaveExternalStorage()) {
                	// Database pictures keyed by file path, so scanDirectory can match files by
                	// their path.
                	final HashMap<String, AiproMedia> pictures = LocalMediaDatabaseControl.getInstance().getPicture();

                	ArrayList<String> storePaths = new ArrayList<String>();
					// scanDirectory reads only its last map argument for lookups.
					scanDirectory(fsMgr.getFileDownDirectory(), TYPE_NORMAL, storePaths, pictures, pictures);

					// Whatever is left in the map no longer exists on disk
                	for (final String item : storePaths)
					{
						pictures.remove(item);
					}

					// After the removals above, the map holds only database paths that the scan
					// did not find.
					LocalMediaDatabaseControl.getInstance().removeMedia(pictures.keySet());
					LocalMediaDatabaseControl.getInstance().removeMedia(pictures.keySet());

		        	addListThumbnailTask();
                }
            }

        }

		/**
		 * Lists only the top level of the directory; a missing or unreadable directory adds
		 * nothing.
		 */
		private void scanDirectory(String normalDirectory, int type, ArrayList<String> storePaths, HashMap<String, AiproMedia> videos, HashMap<String, AiproMedia> pictures){

			File normalPathFiles = new File(normalDirectory);
			if (!normalPathFiles.exists())
				return;

			File[] normalFiles = normalPathFiles.listFiles();
			if (normalFiles == null)
				return;
			for (File f : normalFiles)
			{
				if (f.isDirectory())
					continue;

				String location = f.getPath();
				int lastDotIndex = location.lastIndexOf(".");

				// Tests the text after the last dot: "x.jpg" and "x.JPG" match, while "x.Jpg" and
				// "x.jpeg" do not.
				if (lastDotIndex >= 0 && (location.substring(lastDotIndex).contains(".JPG") || location.substring(lastDotIndex).contains(".jpg")))
				{
					AiproMedia item;
					// A file already in the database reuses that record; a new file gets its size
					// as text and a row in table 2, or 3 for urgency.
					if (pictures.containsKey(location)) {
						item = pictures.get(location);
					} else {
						LocalPicture localPict = new LocalPicture(removeFileSuffix(f.getName()), UtilAssist.byteToSize(f.length()), f.getPath());
						switch (type) {
							case TYPE_NORMAL:
								item = new NormalMedia(localPict);
								LocalMediaDatabaseControl.getInstance().addMedia(localPict, 2);
								break;
							case TYPE_URGENCY:
								item = new UrgencyMedia(localPict);
								LocalMediaDatabaseControl.getInstance().addMedia(localPict, 3);
								break;
							// Any other type value is treated as normal.
							default:
								item = new NormalMedia(localPict);
								LocalMediaDatabaseControl.getInstance().addMedia(localPict, 2);
								break;
						}
					}
					mLocalPictureFileList.add(item);
					// These paths let run tell which database entries are stale.
					storePaths.add(item.getLocation());
				}
			}

			for (AiproMedia p : mLocalPictureFileList) {}
        }
    }

    /**
     * The instance is created the first time getInstance reads this field, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    public static class MediaLibraryInstance {
        static MediaLibrary instance = new MediaLibrary(Application.getInstance());
    }
}
