/*
 * Keeps one SQLite table of local media rows, matched by location string, each with a title, a
 * size, a type code, an optional JPEG thumbnail blob and an update flag. The constructor opens a
 * single writable database, and every instance method works on that shared handle. addMedia
 * inserts a row without a picture, setMediaBitmap later fills the blob and sets the flag for that
 * location, and getPicture(String) and getMediaBitmapUpdate read them back. getPicture() with no
 * arguments rebuilds picture media objects from the rows whose type code is 2 or 3.
 */
package com.renvevel.aiproforremote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LocalMediaDatabaseControl {	
	public static final String TAG = "Aipro-LocalMediaDatabaseControl";
	void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	
	/**
	 * These codes are stored in the type column; the two picture codes are the only ones above 1,
	 * which is what the "type>?" filter in getPicture() relies on.
	 */
	public static final int MEDIA_TYPE_VIDEO_NORMAL = 0;
	public static final int MEDIA_TYPE_VIDEO_URGENCY = 1;
	public static final int MEDIA_TYPE_PICTURE_NORMAL = 2;
	public static final int MEDIA_TYPE_PICTURE_URGENCY = 3;
	
	/**
	 * This schema version goes to the helper, and because onUpgrade is empty, raising it changes
	 * the stored version but leaves the table as it is.
	 */
	public static final int VERSION = 1;
	
	public static final String LOCALMEDIA_DATABASE_NAME = "LocalMediaDatabase";
	public static final String LOCALMEDIA_TABLE_NAME = "localmedia";
	/**
	 * These column names must match the literal create statement in onCreate, which spells them
	 * out again rather than using these constants.
	 */
	public static final String TITLE = "title";
	public static final String SIZE = "size";
	public static final String TYPE = "type";
	public static final String LOCATION = "location";
	public static final String	PICTURE	 = "picture";
	public static final String ISUPDATAPIC = "isupdatepic";
	
	/**
	 * This is the one writable handle opened in the constructor; every query, update and delete
	 * goes through it.
	 */
	SQLiteDatabase mDb;
			
	/**
	 * The JVM initialises this holder class on the first read of instance, so the database is
	 * opened once, on the first getInstance call, and class initialisation makes concurrent first
	 * callers share that one object.
	 */
	static class LocalMediaDatabaseControlProduce{
		static LocalMediaDatabaseControl instance = 
				new LocalMediaDatabaseControl();
	}
	
	private LocalMediaDatabaseControl(){		
		LocalMediabaseHelper productDatabaseHelper = new 
				LocalMediabaseHelper(Application.getInstance(), LOCALMEDIA_DATABASE_NAME);
		
		// On first use this creates the database file and runs onCreate; it runs on whichever
		// thread first calls getInstance.
		mDb = productDatabaseHelper.getWritableDatabase();
	}
	
	public static LocalMediaDatabaseControl getInstance(){
		return LocalMediaDatabaseControlProduce.instance;
	}

	public class LocalMediabaseHelper extends SQLiteOpenHelper{

		public LocalMediabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
			
			super(context, name, factory, version, errorHandler);
		}

		public LocalMediabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public LocalMediabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		public LocalMediabaseHelper(Context context, String name) {
			super(context, name, null, VERSION);
		}


		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order matters, because getPicture() reads by index: 0 is title, 1 is
			// size, 3 is type and 4 is location.
			String sql = "create table localmedia(title VARCHAR(200), size VARCHAR(200), picture BLOB, type INT, location VARCHAR(200), isupdatepic INT)";
			
			db.execSQL(sql);
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		@Override  
		public synchronized void close() {  
			// The shared mDb is closed before the helper's own close, so the singleton's handle
			// cannot be used afterwards.
			mDb.close();
            super.close();  
		}
	}
	
	/**
	 * Only title, location, size and type are written, so picture and isupdatepic stay null until
	 * setMediaBitmap runs; nothing checks for an existing location, so adding the same location
	 * twice gives two rows, and later updates and deletes hit both.
	 */
	public synchronized void addMedia(LocalMedia localMedia,int Type) {
		ContentValues values = new ContentValues();
		
		values.put(TITLE, localMedia.getTitle());
		values.put(LOCATION, localMedia.getLocation());
		values.put(SIZE, localMedia.getSize());
		values.put(TYPE, Type);
		
		mDb.insert(LOCALMEDIA_TABLE_NAME, null, values);
	}
	
    public synchronized void setMediaBitmap(Bitmap bmp,String location) {
        if (bmp != null) {
            ContentValues values = new ContentValues();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // The JPEG is written at quality 90, and getPicture only decodes blobs shorter than
            // 500000 bytes, so a larger thumbnail is stored but reads back as null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            values.put(PICTURE, out.toByteArray());
            values.put(ISUPDATAPIC, 1);
            // This updates every row with that location; if none matches, nothing changes and no
            // error is raised.
            mDb.update("localmedia", values, "location =? ",new String[] {location});
        }
    }
    
    public synchronized void setMediaBitmapUpdate(String location) {
        ContentValues values = new ContentValues();
        values.put(ISUPDATAPIC, 1);
        mDb.update("localmedia", values, "location =? ",new String[] {location});
    }
    
    /**
     * Only the first matching row counts: a missing row gives false, and so does a null flag,
     * since Cursor.getInt reads null as 0.
     */
    public synchronized boolean getMediaBitmapUpdate(String location) {
    	boolean bIsUpdate = false;
        Cursor cursor = mDb.query("localmedia", new String[] {ISUPDATAPIC}, "location=?", new String[] {location}, null, null, null);
        if (cursor.moveToFirst()) {
        	if(cursor.getInt(0) == 1){
				bIsUpdate = true;
        	}
        }
        
        cursor.close();
        return bIsUpdate;
    }
    
	public synchronized Bitmap getPicture(String location) {
        Bitmap picture = null;      
        Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME,  
                new String[] { PICTURE }, "location=?",  
                new String[] { location }, null, null, null);  
  
        if (cursor.moveToFirst()) {
			byte[] bitmapString = cursor.getBlob(0);
    		// Null, 0-byte and 1-byte blobs, and any blob of 500000 bytes or more, are skipped and
    		// null is returned; for example, a 600000-byte JPEG yields null.
    		if(bitmapString != null && bitmapString.length > 1 && bitmapString.length < 500000){
    	        picture = BitmapFactory.decodeByteArray(bitmapString, 0, bitmapString.length);
    		}
        }  
        
        cursor.close();
        return picture; 
	}
	
	public synchronized void removeMedia(String location) {	
		String[] whereArgs  = {location};
		mDb.delete(LOCALMEDIA_TABLE_NAME, "location=?", whereArgs);
	}
	
	/**
	 * All deletes run in one transaction, so if any delete throws, endTransaction runs without
	 * setTransactionSuccessful and none of the deletions are kept.
	 */
	public synchronized void removeMedia(Set<String> locations) {		
		mDb.beginTransaction();		
		try {		
			Iterator<String> iterator = locations.iterator();		
			while(iterator.hasNext()) {		
				mDb.delete(LOCALMEDIA_TABLE_NAME, "location=?", new String[]{iterator.next()});		
			}		
			mDb.setTransactionSuccessful();		
		} finally {		
			mDb.endTransaction();		
		}
	}
	
	public synchronized void clearMedia() {
		mDb.delete(LOCALMEDIA_TABLE_NAME, null, null);
	}
	

	public HashMap<String, AiproMedia> getPicture() {
		// The rows are filtered by type greater than 1, which keeps only MEDIA_TYPE_PICTURE_NORMAL
		// (2) and MEDIA_TYPE_PICTURE_URGENCY (3).
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME, null, "type>?", new String[]{"1"}, null, null, null, null);
		
		HashMap<String,AiproMedia> PictureMedia= new HashMap<String,AiproMedia>();
		
		while(cursor.moveToNext()){
			
			// The LocalPicture is built from title (column 0), size (column 1) and location
			// (column 4), following the create statement's column order.
			LocalPicture localPicture = new LocalPicture(
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(4));
			
			// Each picture is wrapped by its type and keyed by location, so when two rows share a
			// location, the later row overwrites the earlier one in the map.
			switch (cursor.getInt(3)) {

			case MEDIA_TYPE_PICTURE_NORMAL:
				PictureMedia.put(localPicture.getLocation(), new NormalMedia(localPicture));
				break;
			case MEDIA_TYPE_PICTURE_URGENCY:
				PictureMedia.put(localPicture.getLocation(), new UrgencyMedia(localPicture));
				break;

			default:
				break;
			}
		}
		
		cursor.close();
		return PictureMedia ;
	}


}
