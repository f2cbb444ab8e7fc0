/*
 * Stores and reads the signed-in user's data as named keys through SharedPreferencesDeal. This
 * covers login name, password and state, session id, login time, a saved main key, a default
 * product number, a device list of at most ten entries and a flattened account profile. Single
 * values go through setKeyValue; grouped writes and removals run between beginSetTransaction and
 * endSetTransaction. Reads pass a default for missing keys: null for most strings, an empty string
 * for the session id and photo, false for login state, 0 for hand logout and gender, and
 * INT_INVALID where a number needs a "none" marker.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

public class SharedPreferenceManager {

    public static final String TAG = "Aipro-SharedPreferenceManager";

    public void Logd(String str) {
        Application.Logd(TAG, str);
    }

    /**
     * Bound once in the constructor; every method reads and writes through it.
     */
    SharedPreferencesDeal mSharedPreferencesDeal = null;

    static SharedPreferenceManager  mInstance    = null;
    /**
     * RecordLoginInfo
     * 
     * @param strUserName
     * @param strUserPassword
     * @return void
     */
    public void recordLoginInfo(String strUserName, String strUserPassword) {
        // Both credentials go under fixed keys that setUserPassword and getLoginUserPassword
        // share.
        mSharedPreferencesDeal.setKeyValue("user_name", strUserName);
        mSharedPreferencesDeal.setKeyValue("user_password", strUserPassword);

    }

    public void setUserPassword(String strUserPassword) {
        mSharedPreferencesDeal.setKeyValue("user_password", strUserPassword);
    }
    /**
     * getLoginUserName
     * 
     * @return String
     */
    public String getLoginUserName() {
        return mSharedPreferencesDeal.getKeyValue("user_name", null);
    }

    /**
     * getLoginUserPassword
     * 
     * @return String
     */
    public String getLoginUserPassword() {
        return mSharedPreferencesDeal.getKeyValue("user_password", null);
    }

    /**
     * recordLoginState
     * 
     * @param bLoginState
     * @return void
     */
    public void recordLoginState(boolean bLoginState) {
        mSharedPreferencesDeal.setKeyValue("login_state", bLoginState);
    }

    /**
     * getLoginState
     * 
     * @return boolean
     */
    public boolean getLoginState() {
        // Reads false until recordLoginState has run at least once.
        return mSharedPreferencesDeal.getKeyValue("login_state", false);
    }
    
    public void SetSessionId(String str) {
        mSharedPreferencesDeal.setKeyValue("SESSIONID", str);
    }

    public String getSessionId() {
        // Returns an empty string, not null, when no session id was stored.
        return mSharedPreferencesDeal.getKeyValue("SESSIONID", "");
    }
    
    public void setHandLogout(int nHandLogout) {
        mSharedPreferencesDeal.setKeyValue("HandLogout", nHandLogout);
    }

    public int getHandLogout() {
        // Reads 0 when setHandLogout was never called.
        return mSharedPreferencesDeal.getKeyValue("HandLogout", 0);
    }
    
    public void recordLoginTime(long lLoginTime) {
        mSharedPreferencesDeal.setKeyValue("login_time", lLoginTime);
    }

    /**
     * The argument is only the fallback returned when no login time was stored; it is not written
     * back.
     */
    public long GetLoginTime(long lLoginTime) {
        return mSharedPreferencesDeal.getKeyValue("login_time", lLoginTime);
    }

    public void RecordUserSaveMainKey(String strSaveMainKey) {
        mSharedPreferencesDeal.setKeyValue("save_main_key", strSaveMainKey);
    }
    
    public void recordDefaultPlayProductNumber(int nProductNumber) {
        mSharedPreferencesDeal.setKeyValue("userinfo_defaultplayproductnumber", nProductNumber);
    }

    public int getDefaultPlayProductNumber() {
        // Reads INT_INVALID (-1) when no default product was recorded, or after
        // clearDefaultPlayProductNumber.
        return mSharedPreferencesDeal.getKeyValue("userinfo_defaultplayproductnumber", INT_INVALID);
    }
    
    public void clearDefaultPlayProductNumber()
    {
        mSharedPreferencesDeal.removeKey("userinfo_defaultplayproductnumber");
    }
    
    /**
     * 
     * RecordUserDeviceList. 
     *
     * @param  strDeviceList
     * @throws Exception 
     * @return void
     */
    public void RecordUserDeviceList(ArrayList<String> strDeviceList) throws Exception
    {
        // The stored list is cleared before the size check, so a list of more than ten entries
        // throws and leaves nothing stored.
        clearUserDeviceList();
        
        // The cap of ten matches the ten slots that clearUserDeviceList removes.
        if(strDeviceList.size()>10)
        {
            String msg= Application.getAppString(R.string.exception_arraytoolarge);
            throw new Exception(msg);
        }
        int i=0;
        
        mSharedPreferencesDeal.beginSetTransaction();
        
        for (String temp:strDeviceList)
        {
            // i++ numbers the entries from 0 in list order; for example, three devices go to
            // userinfo_deviceinfo0, 1 and 2, and the count becomes 3.
            mSharedPreferencesDeal.setKeyValueTransaction("userinfo_deviceinfo"+i++, temp);
        }
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_devicenum", strDeviceList.size());
        
        mSharedPreferencesDeal.endSetTransaction();
    }
    
    public ArrayList<String> getUserDeviceList()
    {
        
        ArrayList<String> strDeviceList = new ArrayList<String> () ;
        // With no stored count, the default INT_INVALID (-1) makes the loop run zero times, so the
        // result is an empty list and never null.
        int nDeviceNum = mSharedPreferencesDeal.getKeyValue("userinfo_devicenum",INT_INVALID);
        for(int i=0;i<nDeviceNum;i++)
        {
            // A missing slot below the count comes back as a null element.
            String tempdeviceInfo = mSharedPreferencesDeal.getKeyValue("userinfo_deviceinfo"+i, null);
            strDeviceList.add(tempdeviceInfo);
            
        }
        
        return strDeviceList;
    }
    
    public void clearUserDeviceList()
    {
        mSharedPreferencesDeal.beginSetTransaction();
        // Removes all ten possible slots regardless of the stored count, so a longer list written
        // earlier leaves no extra entries.
        for(int i=0;i<10;i++)
        {
            mSharedPreferencesDeal.removeKeyTransaction("userinfo_deviceinfo"+i);
        }
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_devicenum");
        mSharedPreferencesDeal.endSetTransaction();
    }
    
    /**
     * 
     * RecordUser. 
     *
     * @param  _AccountInfo
     * @return void
     */
    public void RecordUserInfo(AccountInfo _AccountInfo)
    {
        
        // Writes all sixteen profile fields in one transaction block; getUserInfo reads back
        // eleven of them and clearUserInfo removes thirteen.
        mSharedPreferencesDeal.beginSetTransaction();
        
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_region", _AccountInfo.getRegion());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_gender", _AccountInfo.getGender());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_photo", _AccountInfo.getPhoto());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_version", _AccountInfo.getVersion());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_username", _AccountInfo.getName());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_useraccount", _AccountInfo.getUserAccount());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_userid", _AccountInfo.getId());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_userpassword", _AccountInfo.getUserPassword());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_usercreatedate", _AccountInfo.getCreateDate());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_useremail", _AccountInfo.getEmail());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_description", _AccountInfo.getDescription());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_telePhone", _AccountInfo.getTelePhone());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_createOwner", _AccountInfo.getCreateOwner());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_lastModifyTime", _AccountInfo.getLastModifyTime());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_salt", _AccountInfo.getSalt());
        mSharedPreferencesDeal.setKeyValueTransaction("userinfo_disabled", _AccountInfo.getDisabled());
        
        mSharedPreferencesDeal.endSetTransaction();
    }
    /**
     * 
     * getUserInfo. 
     *
     * @return AccountInfo
     */
    public AccountInfo getUserInfo()
    {
        // Fills a fresh AccountInfo from the keys. Telephone, create owner, last modify time, salt
        // and disabled are not read, so they keep AccountInfo's own defaults. Version and id fall
        // back to INT_INVALID.
        AccountInfo _AccountInfo = new AccountInfo();
        
        
        _AccountInfo.setVersion(mSharedPreferencesDeal.getKeyValue("userinfo_version",  INT_INVALID));
        _AccountInfo.setName(mSharedPreferencesDeal.getKeyValue("userinfo_username", null));
        _AccountInfo.setUserAccount(mSharedPreferencesDeal.getKeyValue("userinfo_useraccount", null));
        _AccountInfo.setId(mSharedPreferencesDeal.getKeyValue("userinfo_userid", INT_INVALID));
        _AccountInfo.setUserPassword(mSharedPreferencesDeal.getKeyValue("userinfo_userpassword", null));
        _AccountInfo.setCreateDate(mSharedPreferencesDeal.getKeyValue("userinfo_usercreatedate", null));
        _AccountInfo.setEmail(mSharedPreferencesDeal.getKeyValue("userinfo_useremail", null));
        _AccountInfo.setDescription(mSharedPreferencesDeal.getKeyValue("userinfo_description", null));
        _AccountInfo.setRegion(mSharedPreferencesDeal.getKeyValue("userinfo_region", null));  
        _AccountInfo.setGender(mSharedPreferencesDeal.getKeyValue("userinfo_gender", 0));
        _AccountInfo.setPhoto(mSharedPreferencesDeal.getKeyValue("userinfo_photo",""));
            
        
        return _AccountInfo;
    }
    
    public void clearUserInfo()
    {
        
        // Region, gender and photo are not among the removed keys, so they survive this call.
        mSharedPreferencesDeal.beginSetTransaction();
        
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_version");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_username");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_useraccount");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_userid");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_userpassword");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_usercreatedate");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_useremail");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_description");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_telePhone"); 
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_createOwner");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_lastModifyTime");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_salt");
        mSharedPreferencesDeal.removeKeyTransaction("userinfo_disabled");
        
        mSharedPreferencesDeal.endSetTransaction();
    }
    
    public void clearUserSaveMainKey()
    {
        mSharedPreferencesDeal.removeKey("save_main_key");
    }
    
    public String getUserSaveMainKey()
    {
        // Returns null when no key was saved, or after clearUserSaveMainKey.
        return mSharedPreferencesDeal.getKeyValue("save_main_key", null);
    }
    
    /**
     * Marker for "no value" in numeric reads; in getUserDeviceList it makes the count loop run
     * zero times.
     */
    public static final int INT_INVALID = -1;
    
    /**
     * Holder class: the shared instance, and with it the SharedPreferencesDeal lookup, is created
     * on the first getInstance call.
     */
    public static class SharedPreferenceManagerProduce {
        public static SharedPreferenceManager instance = new SharedPreferenceManager();
    }

    /**
     * getInstance
     * 
     * @return SharedPreferenceManager
     */
    public static SharedPreferenceManager getInstance() {
        return SharedPreferenceManagerProduce.instance;
    }
    
    /**
     * Public, so further instances can be made; each one asks SharedPreferencesDeal.getInstance
     * for the Application instance.
     */
    public SharedPreferenceManager() {
        
        mSharedPreferencesDeal = SharedPreferencesDeal.getInstance(Application.getInstance());
    }
    
    

}
