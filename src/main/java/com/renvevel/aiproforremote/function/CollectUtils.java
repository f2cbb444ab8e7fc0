/*
 * Narrows a caller's list of file maps, in place, to the entries whose file name matches a saved
 * Collect name, ignoring case. Each call opens the greenDAO database "db" and loads every Collect
 * row.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectUtils
{
    private static SQLiteDatabase db;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static CollectDao collectDao;
    private static List<Collect> collectList;

    /**
     * Returns the same list object it was given. Every map must have a non-null "fileName". A map
     * is added once per matching Collect, so two Collect rows with the same name add it twice, and
     * the order follows the Collect rows.
     */
    public static List<Map<String,Object>> getCollectData(Context context,List<Map<String, Object>> list){
        /**
		 * 生成收藏数据
		 */
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        
        //查询所有的收藏
        collectList = collectDao.loadAll();

        /**
         * 获取收藏的数据列表
         */
        List<Map<String, Object>> temp=new ArrayList<Map<String, Object>>();
        Iterator<Map<String, Object>> iterator;

        for(Collect collect:collectList){
            iterator=list.iterator();
            while(iterator.hasNext()){
                Map<String, Object> map=iterator.next();

                // Takes the text after the last '/', so "/sdcard/a/Report.PDF" gives "Report.PDF".
                // With no '/', lastIndexOf returns -1 and the whole name is used.
                String realFileName=map.get("fileName").toString().substring(map.get("fileName").toString().lastIndexOf("/")+1,map.get("fileName").toString().length());
                if(collect.getName().toUpperCase().equals(realFileName.toUpperCase())){
                    temp.add(map);
                }
            }
        }
        // Clearing and refilling keeps the caller's reference pointing at the filtered result.
        list.clear();
        list.addAll(temp);
        return  list;
    }
}
