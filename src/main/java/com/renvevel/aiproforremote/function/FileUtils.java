/*
 * Manages files on external storage for the app through one shared instance whose init() records
 * the storage root and mount state once and prepares the folder list and five result lists.
 * Helpers create, delete, copy and append to files under that root, and several scanners read the
 * "Unistrong" folder into either a caller's list or the public lists. Matching against saved names
 * reads every Collect row through greenDAO into static fields, which getCollectFile and
 * searchAllFile both overwrite. createDefaultDir should run before createDefaultFile, because the
 * file goes inside the "Unistrong" folder.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
	/**
	 * Tag that Logd passes to BaseApplication.Logd with every message.
	 */
	static final String TAG = "FileUtils";
	
	void Logd(String msg)
	{
		BaseApplication.Logd(TAG, msg);
	}
	
	String SDPATH;// 存储卡路径
    /**
     * Read once in init(), so a card mounted or removed later is not seen until init() runs again.
     */
    boolean mIsHaveExternalStorage;
    /**
     * Five folders, all under SDPATH + "Unistrong/", that createDefaultDir makes sure exist.
     */
    String defaultDirectory[];// 必要目录列表

    /**
     * searchAllFile fills these lists and only appends to them; init() replaces them with empty
     * lists.
     */
    public  ArrayList<String> videoList;
    public  ArrayList<String> UrgentList;
    public  ArrayList<String> PictureList;
    public  ArrayList<String> CollectList;
    public  ArrayList<String> GpsList;
    
    // 单例产生方式
    private static class FileUtilsProduce {
        /**
         * The holder class is loaded, and the instance built, only on the first getInstance()
         * call.
         */
        public static FileUtils instance = new FileUtils();
    }

    public static FileUtils getInstance() {
        return FileUtilsProduce.instance;
    }

    /**
     * 存储卡路径 判断是否有存储卡
     */
    public FileUtils() {
        // Runs init() so that paths and lists are set before any other method is used.
        init();
    }

    /**
     * 存储卡路径 判断是否有存储卡
     */
    public void init() {
    	
        // The trailing "/" lets callers pass relative names: "Unistrong/cache/" becomes the
        // storage root followed by "Unistrong/cache/".
        SDPATH = Environment.getExternalStorageDirectory() + "/";
        mIsHaveExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        defaultDirectory = new String[] { SDPATH + "Unistrong/", SDPATH + "Unistrong/cache/", SDPATH + "Unistrong/update/", SDPATH + "Unistrong/update2/", SDPATH + "Unistrong/emer/" };
        // New empty lists, which throws away the results of any earlier scan.
        videoList = new ArrayList<String>();
        PictureList = new ArrayList<String>();
        UrgentList = new ArrayList<String>();
        CollectList = new ArrayList<String>();
        GpsList = new ArrayList<String>();
    }

    /**
     * 存储卡目录
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 是否有存储卡
     */
    public boolean externalIsExist() {
        return mIsHaveExternalStorage;
    }

    /**
     * 存储卡中创建文件
     * 
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
        // fileName is relative to SDPATH, and the parent folder must already exist or
        // createNewFile throws IOException. An existing file is returned unchanged, because the
        // false result of createNewFile is ignored.
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * 存储卡中创建目录
     * 
     */
    public File creatSDDir(String dirName) {
        // mkdirs also creates any missing parent folders; the File is returned whether or not that
        // succeeds.
        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(String filePath) {
        // A path that does not exist counts as deleted and gives true; only a failed delete gives
        // false.
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Behaves the same as deleteFile.
     */
    public boolean deleteFileByLocation(String location) {
        File file = new File(location);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }
    
    /*
     * 递归删除文件
     * */
    public void RecursionDeleteFile(File file){
    	// A folder is emptied depth-first before its own delete, since File.delete cannot remove a
    	// folder that still has entries. Delete results are ignored, and a path that is neither a
    	// file nor a folder is left alone.
    	if(file.isFile()){
    		file.delete();
    		return;
    	}
    	else if(file.isDirectory()){
			File[] childFile = file.listFiles();
    		// listFiles returns null when a folder cannot be read; in that case the folder's own
    		// delete is tried once.
    		if(childFile==null||childFile.length==0){
    			file.delete();
    			return;
    		}
    		for(File f : childFile){
    			RecursionDeleteFile(f);
    		}
    		file.delete();
    	}
    }
    
    
    /**
     * 检查默认生成目录
     */
    public void createDefaultDir() {
        File dir;
        // mkdirs is called for each missing entry, so the order of the array does not matter.
        for (String tempDir : defaultDirectory) {
            dir = new File(tempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 初始化配置文件
     */
    public void createDefaultFile() {
        // The file is created and stamped only when it is absent, so existing content is kept. If
        // the "Unistrong" folder is missing, createNewFile throws and the empty catch swallows it.
        File file = new File(SDPATH + "Unistrong/" + "android_update.txt");
        try {
            if (!file.exists()) {
                file.createNewFile();
                print("hello", SDPATH + "Unistrong/" + "android_update.txt");
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Appends one entry to the file at filenameTemp. The first parameter is the text, not a file
     * name: "hello" is written as "yyyy-MM-dd hh:mm:ss[]hello". The hh pattern is a 12-hour clock
     * with no AM/PM marker.
     */
    public void print(String fileName,String filenameTemp) {	
    	FileWriter fw = null;
    	BufferedWriter bw = null;
    	String myreadline;
    	try {		    		
    		SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");	        
            String  datetime=tempDate.format(new java.util.Date()).toString();         	    	     
	    	String str = (fileName);
	    	fw = new FileWriter(filenameTemp, true);//允许在文本最后追加
	        bw = new BufferedWriter(fw);	  
	        myreadline=datetime+"[]"+str;
			// The "\n" plus newLine() ends each entry with a line break followed by an empty line.
			bw.write(myreadline+"\n");   	
			bw.newLine();
			bw.flush();
			bw.close();
			fw.close();
    	} catch (IOException e) {
            e.printStackTrace();            
            try {
            	if (bw != null) bw.close();
				if (fw != null) fw.close();
			} catch (IOException e1) {
			}    	
        } 
    }

    /**
     * 文件的路径是否存在
     * 
     * @throws
     */
    public boolean isFilePathExist(String Path) {
        File file = new File(Path);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // path is relative to SDPATH and must end with "/", because the file name is path +
        // fileName. The input stream is read to its end in 4 KB blocks and is not closed here, so
        // the caller still owns it.
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) file.delete();
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On failure the partly written file is removed and null is returned.
        return file;
    }
    
   

    /**
     * 从本地文件中获取所有文件
     * @param listData
     * @param flag
     * @return
     */
    public List<Map<String,Object>> getLocalFile(List<Map<String, Object>> listData,String flag)
    {
        // 获取本地文件中的所有文件名称
        FileUtils myFileUtils = FileUtils.getInstance();
        // 获取当前用户的更新文件列表
        File myFile[];
        // The folder is scanned only if storage was mounted when init() ran; otherwise listData
        // comes back unchanged.
        if (myFileUtils.externalIsExist()& true)
        {
            File tempFile = new File(myFileUtils.getSDPATH() + "Unistrong" + "/");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
                // When the folder is missing it is created and null is returned instead of the
                // list, so callers must handle null.
                listData = null;
            } else {
                myFile = tempFile.listFiles();
                for (int i = 0; i < myFile.length; i++) {
                    // The upper-cased name must contain flag after its first character, so flag
                    // must be upper case. For example, ".MP4" is found at index 4 in "CLIP.MP4"
                    // and matches, but a name that starts with flag does not.
                    if (myFile[i].getName().toUpperCase().indexOf(flag) > 0)
                    {
                    	 Map<String, Object> map = new HashMap<String, Object>();
                    	 // The stored path uses FileSystemManager's download folder plus the file
                    	 // name, not the scanned folder. Each map has the single key "fileName".
                    	 map.put("fileName",FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
                    	 listData.add(map);
                        Logd("----------------"+myFile[i].getName() + "-size:" + myFile[i].length());
                    }
                }
            }

        }
        return listData;
    }

    /**
     * 从本地文件中获取所有文件
     * @param listData
     * @param flag
     * @return
     */
    public ArrayList<String> getLocalFile(ArrayList<String> listData,String flag)
    {
        // 获取本地文件中的所有文件名称
        FileUtils myFileUtils = FileUtils.getInstance();
        // 获取当前用户的更新文件列表
        File myFile[];
        // Same scan and match rule as the Map version, but it adds plain path strings.
        if (myFileUtils.externalIsExist()& true)
        {
            File tempFile = new File(myFileUtils.getSDPATH() + "Unistrong" + "/");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
                listData = null;
            } else {
                myFile = tempFile.listFiles();
                for (int i = 0; i < myFile.length; i++) {
                    if (myFile[i].getName().toUpperCase().indexOf(flag) > 0)
                    {
                    	listData.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
                        Logd("----------------"+myFile[i].getName() + "-size:" + myFile[i].length());
                    }
                }
            }
        }
        return listData;
    }
    
    public ArrayList<String> getCollectFile(ArrayList<String> listData,Context mcontext)
    {
    		// Opens the database "db" and loads every Collect row into static fields that
    		// searchAllFile also uses.
    		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mcontext, "db", null);
    	    db = helper.getWritableDatabase();
    	    daoMaster = new DaoMaster(db);
    	    daoSession = daoMaster.newSession();
    	    collectDao = daoSession.getCollectDao();
    	    collectList = collectDao.loadAll();
        ArrayList<String> CollectMp4Name = new ArrayList<String>();
    	// 获取本地文件中的所有文件名称
        FileUtils myFileUtils = FileUtils.getInstance();
        // 获取当前用户的更新文件列表
        File myFile[];
        if (myFileUtils.externalIsExist()& true)
        {
            File tempFile = new File(myFileUtils.getSDPATH() + "Unistrong" + "/");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
                listData = null;
            } else {
                myFile = tempFile.listFiles();
                for (int i = 0; i < myFile.length; i++) {
                	for(int j=0;j<collectList.size();j++){
                		// A file name matches a row if its fully upper-cased or fully lower-cased
                		// form equals the stored name. Each matching row adds one entry, so
                		// duplicate rows give duplicate paths.
                		if (myFile[i].getName().toUpperCase().equals(collectList.get(j).getName()) || myFile[i].getName().toLowerCase().equals(collectList.get(j).getName()))
                		{
                			listData.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
                			Logd("----------------"+myFile[i].getName() + "-size:" + myFile[i].length());
                		}
                	}
                    
                }
            }
        }
        return listData;
    }

    
    
    /**
     * 从本地文件中获取urgent文件夹所有录像文件
     * @param listData
     * @return
     */
    public ArrayList<String> getLocalUrgentVideo(ArrayList<String> listData)
    {
        // 获取本地文件中的所有文件名称
        FileUtils myFileUtils = FileUtils.getInstance();
        // 获取当前用户的更新文件列表
        File myFile[];
        // Lists the "Unistrong/emer/" folder with no name filter. Every entry, including
        // subfolders, is added under the emergency download folder prefix.
        if (myFileUtils.externalIsExist()& true)
        {
            File tempFile = new File(myFileUtils.getSDPATH() + "Unistrong" + "/emer/");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
                listData = null;
            } else {
                myFile = tempFile.listFiles();
                for (int i = 0; i < myFile.length; i++) {
                    {
                    	listData.add(FileSystemManager.getInstance().getEmerFileDownDirectory() + myFile[i].getName());
                        Logd("----------------"+myFile[i].getName() + "-size:" + myFile[i].length());
                    }
                }
            }

        }
        return listData;
    }
    
    
    /**
     * Returns true only if "Unistrong/update/" holds a file with exactly that name; a missing
     * folder is created and false is returned.
     */
    public boolean searchUpdatePacket()
    {
    	boolean exist=false;
    	File tempFile = new File(getSDPATH()+ "Unistrong/update/");
    	if(!tempFile.exists()) tempFile.mkdirs();
    	else
    	{
    		File myFile[] = tempFile.listFiles();
    		for(int i=0;i<myFile.length;i++)
    		{
    			if(myFile[i].getName().equals("M17W-zip.zip"))
    			{
    				return true;
    			}
    		}
    	}
    	return exist;
    }
    
    /**
     * Static, so every instance shares them; a new helper and session are created on each scan
     * that reads the Collect table.
     */
    private static DaoMaster daoMaster;  
    private static DaoSession daoSession;  
    private static CollectDao collectDao;
    private static SQLiteDatabase db;  
    private static List<Collect> collectList;
    
    /**
     * Sorts each entry of "Unistrong/" by extension into the public lists, and separately checks
     * it against every Collect row. Because the tests are chained with else-if, a name is put in
     * only one type list, with JPG tested first.
     */
    public void searchAllFile(Context mcontext)
    {
    	File tempFile = new File(getSDPATH()+ "Unistrong/");
	   	  if(!tempFile.exists()) tempFile.mkdirs();
	   	  else
	   	  {
	   		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mcontext, "db", null);
	   	    db = helper.getWritableDatabase();
	   	    daoMaster = new DaoMaster(db);
	   	    daoSession = daoMaster.newSession();
	   	    collectDao = daoSession.getCollectDao();
	   	    collectList = collectDao.loadAll();
	   		ArrayList<String> CollectMp4Name = new ArrayList<String>();
	   		  
	   		File myFile[]=tempFile.listFiles();
		   		for(int i=0;i<myFile.length;i++)	//应该加载一个文件类后缀判定工具类
		   		{
		   			if(myFile[i].getName().toUpperCase().indexOf(".JPG")>0)
		   			{
		   				PictureList.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
		   				Logd("----------------PictureList:"+myFile[i].getName() + "-size:" + myFile[i].length());
		   			}
		   			else if(myFile[i].getName().toUpperCase().indexOf(".MP4")>0)
		   			{
		   				// Only videos of at most 3 × 1024 × 1024 = 3,145,728 bytes are listed;
		   				// larger MP4 files are skipped.
		   				if(myFile[i].length()<=3*1024*1024)
		   					videoList.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
		   			}
		   			else if(myFile[i].getName().toUpperCase().indexOf(".GPS")>0)
		   			{
		   					GpsList.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
		   			}
		   			for(int j=0;j<collectList.size();j++){
	               		// Unlike getCollectFile, an exact-case match is also accepted here.
	               		if (myFile[i].getName().toUpperCase().equals(collectList.get(j).getName()) || myFile[i].getName().toLowerCase().equals(collectList.get(j).getName())|| myFile[i].getName().equals(collectList.get(j).getName()))
	               		{
	               			CollectList.add(FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
	               			Logd("----------------CollectList:"+myFile[i].getName() + "-size:" + myFile[i].length());
	               		}
	               	}
		   		}
	   	  }
    }
    
    /**
     * Copies fromFile only when toFile does not exist yet and returns true; an existing toFile is
     * left untouched and false is returned.
     */
    public boolean copyFile(File toFile,File fromFile) throws IOException {
		if (!toFile.exists()) {			
			toFile.createNewFile();		
			InputStream is = new FileInputStream(fromFile);	
			FileOutputStream fos = new FileOutputStream(toFile);		
			byte[] buffer = new byte[1024];		
			int len;
			while ((len = is.read(buffer)) != -1) {		
				fos.write(buffer, 0, len);		
			}		
			is.close();		
			fos.close();		
			return true;		
		} else {		
			return false;		
		}
	}

    public long getFileSize(String filename)
    {
    	// File.length gives 0 for a missing file, so 0 does not tell an empty file from an absent
    	// one.
    	long size=0;
    	File file=new File(filename);
    		size=file.length();
    	return size;
    }
}
