/*
 * Holds the app's login session and cloud-resource state as a lazily created singleton, and
 * mirrors most values to SharedPreferenceManager so they outlive the process. init() must run
 * before most other members, because it creates the lists and fetches the preference manager; it
 * then restores login state, which in turn starts or closes the RemoteManager network. The fetch
 * methods send asynchronous requests through AiproInternet, parse the JSON with GsonDeal, fill the
 * in-memory lists, and signal completion with broadcasts so listeners can re-read the lists
 * through the getters. Product lists also feed RemoteManager's device status entries and the local
 * product database, which is the fallback when the server gives no product data or fails.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforcloud.database.ProductDatabaseControl;
import com.renvevel.aiproforcloud.httpreturn.GetProductListReturn;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfoReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UserInfoRecord {
    static final String TAG = "Aipro-UserInfoRecord";
    static final int NUMBER_ZERO = 0;
    public static int ResponNum = 0;

    /**
     * Routes every log line through Application.Logd under this class's TAG.
     */
    public static void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    /**
     * Private, so the only instance is the one made by the holder class below.
     */
    private UserInfoRecord() {
        Logd("150317 -- UserInfoRecord -- Constructor");
    }

    /**
     * 准单例模式
     */

    private static class UserInfoRecordProduce {
        /**
         * The JVM initializes this holder class only on the first getInstance call, so the
         * instance is built lazily and only once.
         */
        private static UserInfoRecord instance = new UserInfoRecord();
    }

    public static UserInfoRecord getInstance() {
        return UserInfoRecordProduce.instance;
    }

    private boolean mLoginSaveHistory;//判断当前用户是否已保存云端资源至手机
    private boolean mLoginState;//判断是否为已登录状态
    private String mUserName;//记录登录用户名
    private String mUserPassword;//记录登陆密码
    private String mUserSaveMainKey;//保存当前用户Key
    /**
     * In-memory device list; init restores it from preferences only when the stored state says
     * logged in.
     */
    private ArrayList<String> mStrListDevice;
    private String mDefaultPlayProductNumber;
    private int mCurrentPlayVideoCount;
    private int currentDrivingRecordIndex;
    private List<ProductInfoReturn> mProductInfoList;
    private ArrayList<DeviceGPSData> deviceGPSDataList;
    private ArrayList<DrivingRecordInfo> drivingRecordInfoList;
    private ArrayList<ResourceInfo> resourcePicList;
    private ArrayList<ResourceInfo> resourceVideoList;
    public ArrayList<ResourceInfo> PreViewResource;

    /**
     * Zero means no login time has been set in this process; getLoginTime then falls back to the
     * stored value.
     */
    private long loginTime;
    /**
     * Returned unchanged by getLoginExpires; no shown code assigns it.
     */
    private int loginExpires = 1800;
    private AccountInfo accountInfo;
    private String sessionId;


    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public ArrayList<ResourceInfo> getPreViewResource() {
        return PreViewResource;
    }


    public long getLoginTime() {
        // A zero field reads the stored time, passing 0 as the default, so a never-recorded time
        // still comes back as 0.
        return loginTime == 0 ? mSharedPreferenceManager.GetLoginTime(0) : loginTime;
    }

    private SharedPreferenceManager mSharedPreferenceManager;

    public void getCloudSource() {
    }

    /**
     * Requires init to have created the list; ArrayList.add always returns true.
     */
    public Boolean addPreViewResource(ResourceInfo resourceInfo) {
        Logd("--------------addPreViewResource-------");
        return PreViewResource.add(resourceInfo);
    }

    public int getLoginExpires() {
        return loginExpires;
    }

    public String getLoginUserName() {
        // Only null triggers the fallback to the stored name; an empty string is returned as is.
        return mUserName == null ? mSharedPreferenceManager.getLoginUserName() : mUserName;
    }

    public String getLoginUserPassword() {
        return mUserPassword == null ? mSharedPreferenceManager.getLoginUserPassword() : mUserPassword;
    }

    public void setLoginUserPassword(String strPassword) {
        mUserPassword = strPassword;
    }

    public boolean getLoginState() {
        Logd("150401 -- getLoginState -- mLoginState = " + mLoginState);
        return mLoginState;
    }

    /**
     * The id comes from the user info stored in preferences; accountInfo is only logged here.
     */
    public int getLoginUserId() {
        Logd("150303 - accountInfo = " + accountInfo);
        return mSharedPreferenceManager.getUserInfo().getId();
    }

    /**
     * Changes only the in-memory accountInfo, which must be non-null; the new id reaches
     * preferences only if recordUserInfo runs afterwards.
     */
    public void setLoginUserId(int userId) {
        Logd("150303 - accountInfo = " + accountInfo);
        accountInfo.setId(userId);
    }

    public String getSaveMainKey() {
        return mSharedPreferenceManager.getUserSaveMainKey();
    }

    public void recordUserInfo() {
        mSharedPreferenceManager.RecordUserInfo(accountInfo);
    }

    /**
     * Null or empty both count as missing, so the stored session id is used until setSessionId
     * fills the field.
     */
    public String getSessionId() {
        if (sessionId == null || sessionId.equals("")) {
            Logd("getSessionId is null! read from mSharedPreferenceManager");
            return mSharedPreferenceManager.getSessionId();
        } else {
            Logd("getSessionId");
            return sessionId;
        }
    }

    public void setSessionId(String sessionId) {
        Logd("---------setSessionId");
        // Writes memory and preferences together so a restart can recover the session through the
        // fallback above.
        this.sessionId = sessionId;
        mSharedPreferenceManager.SetSessionId(sessionId);
    }

    /**
     * isNeedRecord controls only saving the credentials; the login state itself is always recorded
     * and the network started.
     */
    public void setLoginUserNameAndPassword(String strUserName, String strPassword, boolean isNeedRecord) {
        mUserName = strUserName;
        Logd("14112915 - setLoginUserNameAndPassword - netWorkLogin - strUserName " + strUserName);
        mUserPassword = strPassword;
        if (isNeedRecord) {
            mSharedPreferenceManager.recordLoginInfo(strUserName, strPassword);
        }
        setLoginState(true, true);
    }

    public void setLoginTime(long times) {
        loginTime = times;
        mSharedPreferenceManager.recordLoginTime(times);
    }

    public void setHandLogout(int index) {
        mSharedPreferenceManager.setHandLogout(index);
    }

    public int getHandLogout() {
        return mSharedPreferenceManager.getHandLogout();
    }

    /**
     * isNeedRecord controls only persistence; the network start or close and the logout broadcast
     * happen either way.
     */
    public void setLoginState(boolean bLoginState, boolean isNeedRecord) {
        mLoginState = bLoginState;
        if (isNeedRecord) {
            mSharedPreferenceManager.recordLoginState(bLoginState);
        }
        // Logging out also drops the flag that the cloud resources were saved, so
        // setUserSaveMainKey must run again after the next login.
        if (!bLoginState)
            mLoginSaveHistory = false;

        if (bLoginState) {
            Logd("150331 -- setLoginState -- startNetwork");
            RemoteManager.getInstance().startNetwork();
        } else {
            Logd("150331 -- setLoginState -- closeNetwork");
            RemoteManager.getInstance().closeNetwork();
            UtilAssist.Util_SendBroadCast("aiproforcloud_logout_success");
        }
    }

    public String getDefaultPlayProductNumber() {
        return mDefaultPlayProductNumber;
    }

    /**
     * Clears only the stored value; the in-memory field is left as it is.
     */
    public void clearDefaultPlayProductNumber() {
        mSharedPreferenceManager.clearDefaultPlayProductNumber();
    }

    /**
     * The in-memory list is assigned first, so it stays set even when recording to preferences
     * throws and the exception is only printed.
     */
    public void setUserDeviceList(ArrayList<String> strUserDeviceList) {
        mStrListDevice = strUserDeviceList;
        try {
            mSharedPreferenceManager.RecordUserDeviceList(strUserDeviceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getUserDeviceList() {
        return mStrListDevice;
    }

    /**
     * Clears only the stored list; mStrListDevice keeps its current contents.
     */
    public void clearUserDeviceList() {
        mSharedPreferenceManager.clearUserDeviceList();
    }

    /**
     * Setting a key is what marks the saved-history flag true; setLoginState(false, ...) is what
     * resets it.
     */
    public void setUserSaveMainKey(String strKey) {
        mLoginSaveHistory = true;
        mUserSaveMainKey = strKey;
        mSharedPreferenceManager.RecordUserSaveMainKey(strKey);
    }

    public boolean getLoginSaveHistory() {
        return mLoginSaveHistory;
    }

    public void setCurrentPlayVideoCount(int val) {
        mCurrentPlayVideoCount = val;
    }

    public int getCurrentPlayeVideoCOunt() {
        return mCurrentPlayVideoCount;
    }

    public String getNextPlayVideoUri() {
        return null;
    }

    public String getPrePlayVideoUri() {
        return null;
    }

    /**
     * Must be called once before the other members, since it creates every list and obtains the
     * preference manager they rely on.
     */
    public void init() {
        Logd("150331 -- init");
        mProductInfoList = new ArrayList<ProductInfoReturn>();
        deviceGPSDataList = new ArrayList<DeviceGPSData>();
        drivingRecordInfoList = new ArrayList<DrivingRecordInfo>();
        resourcePicList = new ArrayList<ResourceInfo>();
        resourceVideoList = new ArrayList<ResourceInfo>();
        PreViewResource = new ArrayList<ResourceInfo>();
        mSharedPreferenceManager = SharedPreferenceManager.getInstance();
        mLoginState = mSharedPreferenceManager.getLoginState();
        mUserName = mSharedPreferenceManager.getLoginUserName();
        // Re-records the stored state and, through setLoginState, starts or closes the network to
        // match it.
        setLoginState(mLoginState, true);

        // Assigned after setLoginState because that call clears the flag when logged out; here it
        // simply follows the login state.
        mLoginSaveHistory = mLoginState;
        Logd("14112915 - init - netWorkLogin mUserName = " + mUserName);
        mUserPassword = mSharedPreferenceManager.getLoginUserPassword();
        // Account info and device list are restored only for a logged-in user; otherwise they stay
        // null until set.
        if (mLoginState) {
            Logd("150316 -init- getProductList");
            accountInfo = mSharedPreferenceManager.getUserInfo();
            mStrListDevice = mSharedPreferenceManager.getUserDeviceList();
        }
    }

    /**
     * Persists the account right away; mProductInfoList must already exist, because its size is
     * logged.
     */
    public void setAccount(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        mSharedPreferenceManager.RecordUserInfo(accountInfo);
        Logd(String.valueOf(mProductInfoList.size()));

        getCloudSource();

    }

    public AccountInfo getAccount() {
        return this.accountInfo;
    }

    public ArrayList<DrivingRecordInfo> getCloudSourceDrivingRecord() {
        // Sorts in place by the elements' natural ordering on every call, and returns the live
        // field rather than a copy.
        Collections.sort(drivingRecordInfoList);
        return drivingRecordInfoList;
    }

    public ArrayList<ResourceInfo> getResourcePicList() {
        return resourcePicList;
    }

    public ArrayList<ResourceInfo> getResourceVideoList() {
        return resourceVideoList;
    }


    /**
     * On success with data, the server's products are applied and saved to the database; on null
     * data or on failure, the database list is applied without saving it again. Either way
     * RemoteManager then picks its current device.
     */
    public void getProductList() {
        Logd("150317 -- getProductList");
        AiproInternet.getProductList(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logd("150317 -- getProductList -- onSuccess -- arg2 = " + s);
                GetProductListReturn bindingProductReturn = GsonDeal.jsonObjectFromString(
                        s, GetProductListReturn.class
                );
                if (bindingProductReturn.getData() != null) {
                    UserInfoRecord.getInstance().setProductInfoList(bindingProductReturn.getData(), true);
                } else {
                    UserInfoRecord.this.setProductInfoList(ProductDatabaseControl
                            .getInstance().getProductList(), false);
                }
                RemoteManager.getInstance().initCurrentDeviceNo();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Fall back to the locally stored product list
                UserInfoRecord.this.setProductInfoList(ProductDatabaseControl
                        .getInstance().getProductList(), false);
                RemoteManager.getInstance().initCurrentDeviceNo();
            }
        });
    }

    public List<ProductInfoReturn> getProductInfoList() {
        return this.mProductInfoList;
    }

    public int getCurrentDrivingRecordIndex() {
        return currentDrivingRecordIndex;
    }

    /**
     * Returns null when the index is at or past the end, e.g. size 3 with index 3; the index must
     * not be negative.
     */
    public DrivingRecordInfo getCurrentDrivingRecordInfo() {
        return drivingRecordInfoList.size() > currentDrivingRecordIndex
                ? drivingRecordInfoList.get(currentDrivingRecordIndex) : null;
    }

    public void setCurrentDrivingRecordIndex(int currentDrivingRecordIndex) {
        this.currentDrivingRecordIndex = currentDrivingRecordIndex;
    }

    /**
     * Rebuilds the product list and RemoteManager's status entries in the same order, requests
     * device status, optionally saves, and then broadcasts. For two products A and B, statuses for
     * A and B are added, and the broadcast follows.
     */
    public void setProductInfoList(List<ProductInfoReturn> productInfoReturnList, boolean isSaveDatabase) {
        this.mProductInfoList.clear();
        RemoteManager.getInstance().clearDeviceStatusInfo();
        for (ProductInfoReturn productInfoReturn : productInfoReturnList) {
            this.mProductInfoList.add(productInfoReturn);
            RemoteManager.getInstance().addDeviceStatusInfo(productInfoReturn.getName());
        }
        RemoteManager.getInstance().getDeviceStatus();


        if (isSaveDatabase) {
            ProductDatabaseControl.getInstance().setProductList(productInfoReturnList);
        }
        UtilAssist.Util_SendBroadCast("get_product_completely");
    }

    /**
     * Unlike the list overload, this saves only a non-empty array and then resets the current
     * device to 0. An empty array still clears everything and broadcasts, but neither writes the
     * database nor resets the device.
     */
    public void setProductInfoList(ProductInfoReturn[] productInfoReturnArr, boolean isSaveDatabase) {
        this.mProductInfoList.clear();
        RemoteManager.getInstance().clearDeviceStatusInfo();
        for (ProductInfoReturn productInfoReturn : productInfoReturnArr) {
            this.mProductInfoList.add(productInfoReturn);
            RemoteManager.getInstance().addDeviceStatusInfo(productInfoReturn.getName());
        }
        RemoteManager.getInstance().getDeviceStatus();
        if (isSaveDatabase && productInfoReturnArr.length != 0) {
            ProductDatabaseControl.getInstance().setProductList(productInfoReturnArr);
            RemoteManager.getInstance().setCurrentDeviceNo(0);
        }
        UtilAssist.Util_SendBroadCast("get_product_completely");
    }

    public ArrayList<DeviceGPSData> getDeviceGPSDataList() {
        return deviceGPSDataList;
    }

    /**
     * Clears and refills the same list object, so callers holding it from getDeviceGPSDataList see
     * the new data.
     */
    public void setDeviceGPSDataList(DeviceGPSData[] deviceGPSDataArr) {
        Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataArray.size = " + deviceGPSDataArr.length);
        deviceGPSDataList.clear();
        for (DeviceGPSData deviceGPSData : deviceGPSDataArr) {
            deviceGPSDataList.add(deviceGPSData);
        }
        Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataList.size = " + deviceGPSDataList.size());
    }

    /**
     * Removes by name from RemoteManager and from the database, and sends no broadcast.
     */
    public void removeProductInfo(ProductInfoReturn productInfoReturn) {
        this.mProductInfoList.remove(productInfoReturn);
        RemoteManager.getInstance().removeDeviceStatus(productInfoReturn.getName());
        ProductDatabaseControl.getInstance().removeProduct(productInfoReturn);
    }

    /**
     * Relies on RemoteManager's status entries keeping the same order as mProductInfoList, as
     * setProductInfoList builds them; the database is not touched.
     */
    public void removeProductInfo(int index) {
        this.mProductInfoList.remove(index);
        RemoteManager.getInstance().removeDeviceStatus(index);
        UtilAssist.Util_SendBroadCast("get_product_completely");
    }

    /**
     * The list is cleared before the request is sent, so readers see it empty until the response
     * arrives. A broadcast follows every outcome, including failure.
     */
    public void getDrivingResourceByID(long devID, UtilAssist.ObstructControlHandler obstructControlHandler) {
        drivingRecordInfoList.clear();
        Application.showNetWorkConnectToast();
        AiproInternet.getDrivingResourceByID(devID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(
                        arg2, DrivingRecordReturn.class);
                Logd("150403 -- getAllDrivingResource -- arg2 = " + arg2);
                // A successful reply with null data adds nothing; the broadcast still goes out.
                if (drivingRecordReturn.isSuccess() && drivingRecordReturn.getData() != null) {
                    for (DrivingRecordInfo drivingRecordInfo : drivingRecordReturn.getData()) {
                        drivingRecordInfoList.add(drivingRecordInfo);
                    }
                } else if ("sessionTimeout".equals(drivingRecordReturn.getErrorMessage())) {
                    Application.showToast("用户登录信息过期，请重新登录");
                }

                SendBroardCast();

            }

            public void SendBroardCast() {
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + arg2);
                Application.showToast("网络请求失败！");
                SendBroardCast();
            }
        });
    }

    /**
     * Page 1 starts a fresh list, and any later page appends to it, so pages must arrive in order
     * for the list to match the server's.
     */
    public void getDrivingResource(final int pageindex) {

        if (pageindex == 1) {
            drivingRecordInfoList.clear();
        }

        Application.showNetWorkConnectToast();
        AiproInternet.getDrivingResource(pageindex, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    DrivingRecordReturn drivingRecordReturn = GsonDeal.jsonObjectFromString(
                            arg2, DrivingRecordReturn.class);
                    Logd("150403 -- getAllDrivingResource -- arg2 = " + arg2);
                    // A server-side failure sends no broadcast, so listeners waiting for this page
                    // get no signal; parsing or null-data exceptions are caught and ignored.
                    if (drivingRecordReturn.isSuccess()) {
                        for (DrivingRecordInfo drivingRecordInfo : drivingRecordReturn.getData()) {
                            drivingRecordInfoList.add(drivingRecordInfo);
                        }
                        UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
                    } else {
                        if ("sessionTimeout".equals(drivingRecordReturn.getErrorMessage())) {
                            Application.showToast("用户登录信息过期，请重新登录");
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + arg2);
                // Network failure still broadcasts, so listeners can stop waiting and read the
                // unchanged list.
                UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");

            }
        });
    }

    /**
     * Failure is only logged, and no broadcast is sent.
     */
    public void getPhotoResource(final int pageindex) {
        AiproInternet.getPhotoResource(pageindex, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Logd("getPhotoResourceFail:" + arg2);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Logd("----------------getPhotoResource:" + arg2);
                ResourceInfoReturn resourceInfoReturn = GsonDeal.jsonObjectFromString(
                        arg2, ResourceInfoReturn.class);

                // Clearing happens only when the response arrives, and before the success check,
                // so a failed page-1 reply still empties the list.
                if (pageindex == 1) {
                    resourcePicList.clear();
                }
                if (resourceInfoReturn.isSuccess()) {


                    // Null entries in the returned data are skipped.
                    for (ResourceInfo resourceInfo : resourceInfoReturn.getData()) {
                        if (resourceInfo != null) {
                            resourcePicList.add(resourceInfo);
                        }
                    }

                    UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");

                } else {
                    if ("sessionTimeout".equals(resourceInfoReturn.getErrorMessage())) {
                        Application.showToast("用户登录信息过期，请重新登录");
                    }
                }


            }
        });
    }

    public void getVideoResource(final int pageindex) {
        AiproInternet.getVideoResource(pageindex, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Logd("getVideoResourceFail:" + arg2);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Logd("----------------getVideoResource:" + arg2);
                ResourceInfoReturn resourceInfoReturn = GsonDeal.jsonObjectFromString(
                        arg2, ResourceInfoReturn.class);

                // Same paging rule as photos: page 1 clears on arrival, and later pages append.
                if (pageindex == 1) {
                    resourceVideoList.clear();
                }
                // Maps each video id to its file name for the batch request; a duplicate id keeps
                // the last file name seen.
                Map<String, String> map = new HashMap<String, String>();
                if (resourceInfoReturn.isSuccess()) {

                    for (ResourceInfo resourceInfo : resourceInfoReturn.getData()) {
                        if (resourceInfo != null) {
                            resourceVideoList.add(resourceInfo);
                            map.put(resourceInfo.getId(), resourceInfo.getFileName());
                        }
                    }

                    // The batch request's outcome is only logged; the list broadcast below is sent
                    // without waiting for it.
                    AiproInternet.getVideoDownloadByList(map, "Video", new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            Logd("批量下载视频成功：" + arg2);

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            Logd("批量下载视频失败：" + arg2);

                        }
                    });

                    UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");
                } else {
                    if ("sessionTimeout".equals(resourceInfoReturn.getErrorMessage())) {
                        Application.showToast("用户登录信息过期，请重新登录");
                    }
                }


            }
        });
    }

    /**
     * Does nothing unless the user is logged in. The state change is made with recording off, so
     * this method itself does not write the stored login state. The video and preview lists are
     * left untouched.
     */
    public void toLogoutState() {
        if (mLoginState) {
            setLoginState(false, false);
            mSharedPreferenceManager.clearUserInfo();
            mSharedPreferenceManager.clearUserSaveMainKey();
            mSharedPreferenceManager.clearUserDeviceList();
            // Lists are cleared in place, so views holding them see them empty.
            drivingRecordInfoList.clear();
            resourcePicList.clear();
            clearState();
            RemoteManager.getInstance().clearDeviceStatusInfo();
            UtilAssist.Util_SendBroadCast("aiproforcloud_logout_success");
            Logd("150323 -- toLogoutState -- MessageConstant.LOGOUT_SUCCESS");
        }
    }

    /**
     * Replaces the reference, so later clears, sorts and fetches act on the caller's list object.
     */
    public void SetDrivingRecordInfoList(ArrayList<DrivingRecordInfo> drivingRecordInfo) {
        drivingRecordInfoList = drivingRecordInfo;
    }

    /**
     * accountInfo must be non-null, because setLoginUserId writes the id into it.
     */
    public void clearState() {
        this.mProductInfoList.clear();
        getInstance().setLoginUserId(NUMBER_ZERO);
    }

}
