/*
 * Wraps the app's cloud calls as static methods. Each builds a request and hands the response to a
 * loopj handler supplied by the caller, so every method returns at once and results arrive later
 * through callbacks. Most methods either serialize a request object to JSON for one of the three
 * POST helpers, or put ids and page numbers into a path for AsyncHttpGet. All four helpers, and
 * several direct calls, attach the session cookie through addHeader from the id held by
 * UserInfoRecord. Nearly every call builds its own AsyncHttpClient with its own timeout; only
 * AsyncHttpPost2 reuses the static client. Firmware downloads write the body into the update
 * directory, and the zip variant then unpacks it on a background AsyncTask through UnZipFolder.
 */
package com.renvevel.aiproforremote.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.LogoutResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ApprovalInfo;
import com.renvevel.aiproforcloud.jsonobject.ChangeEmailRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangePasswordRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangeTelephoneRequest;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordCommand;
import com.renvevel.aiproforcloud.jsonobject.FindPwdObject;
import com.renvevel.aiproforcloud.jsonobject.LoginObject;
import com.renvevel.aiproforcloud.jsonobject.LogoutObject;
import com.renvevel.aiproforcloud.jsonobject.ProductNumber;
import com.renvevel.aiproforcloud.jsonobject.RegisterObject;
import com.renvevel.aiproforcloud.jsonobject.UserBasicInfo;
import com.renvevel.aiproforcloud.jsonobject.loginHistory;
import com.renvevel.aiproforcloud.requestobject.DrivingRequest;
import com.renvevel.aiproforcloud.requestobject.DrivingShareRequest;
import com.renvevel.aiproforcloud.requestobject.PiazzaCommentAddRequest;
import com.renvevel.aiproforcloud.requestobject.ResouceseListRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequestByList;
import com.renvevel.aiproforcloud.requestobject.ResourceShareToPiaza;
import com.renvevel.aiproforcloud.requestobject.VideoDownLoadRequest;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.UrlFactory;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class AiproInternet {

    /**
     * The simple class name is appended to the prefix, so the tag reads
     * "AiproInternet-AiproInternet"; Logd tags every message with it.
     */
    public static final String TAG = "AiproInternet-" + AiproInternet.class.getSimpleName();
    /**
     * Created on first use by getInstance and reused by AsyncHttpPost2; the other methods create a
     * fresh client per call instead of touching this one.
     */
    public static AsyncHttpClient client ;

	/**
	 * Debug log under TAG, used by the request methods to record target URLs and request details.
	 */
	public static void Logd(String str){
		String tag = TAG;
		Log.d(tag, str);
	}

    /**
     * Creates the shared client on the first call and returns that same object afterwards. No
     * locking guards the null check, so two threads racing on the first call could each create a
     * client.
     */
    public static AsyncHttpClient getInstance() {
        
        if(client == null) {
            client = new AsyncHttpClient();
        }
        
        return client;
    }
    
    
    /***************Basic operation module start*********************/

    public static void userLogin(String userName, String userPasswd, TextHttpResponseHandler textHttpResponseHandler) {

        // Login is the one request routed through AsyncHttpPost2 and therefore through the shared
        // client, with a 60-second timeout and whatever session cookie UserInfoRecord holds at
        // this moment.
        String strJsonContent;
        LoginObject loginObject = new LoginObject(userName, userPasswd);
        strJsonContent = JsonAssist.toJSON(loginObject);
        AsyncHttpPost2(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_LOGIN), strJsonContent, textHttpResponseHandler);
    }

    public static void userRegister(String userName, String userPasswd, String strPwdComfirm, String actiationCode, AsyncHttpResponseHandler responseHandlerInterface) {

        String strJsonContent;
        // The first and the last two RegisterObject fields are left null; only the name, both
        // password entries and the activation code are filled from the arguments. The request goes
        // out with the 30-second timeout of AsyncHttpPost.
        RegisterObject productInfo = new RegisterObject(null, userName, userPasswd, strPwdComfirm, actiationCode,null,null);
        strJsonContent = JsonAssist.toJSON(productInfo);
        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_REGISTER), strJsonContent, responseHandlerInterface);
    }

    public static void userFindPwd(String userName, String userPasswd, String strPwdComfirm, String actiationCode, AsyncHttpResponseHandler responseHandlerInterface) {

        String strJsonContent;
        // The new password, its confirmation and the validation code travel in one JSON body; the
        // two-argument overload of this method fetches that code beforehand.
        FindPwdObject productInfo = new FindPwdObject(userName, userPasswd, strPwdComfirm, actiationCode);
        strJsonContent = JsonAssist.toJSON(productInfo);
        AsyncHttpPost("http://www.dvr-service.example/cloud-ws/user/findPwd.koala", strJsonContent, responseHandlerInterface);
    }

    /**
     * Plain GET on a fresh client with the library's default timeout and no session cookie, since
     * no addHeader call is made. userName is placed into the path exactly as given.
     */
    public static void userRegisterGetCheckCode(String userName, AsyncHttpResponseHandler responseHandlerInterface) {

        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/register/validate/" + userName + ".koala";

        client.get(strUrl, responseHandlerInterface);
    }

    /**
     * Same-named overload that only requests the validation code. Like userRegisterGetCheckCode,
     * it sends no cookie and uses the default timeout.
     */
    public static void userFindPwd(String userName, AsyncHttpResponseHandler responseHandlerInterface) {

        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/findPwd/validate/" + userName + ".koala";

        client.get(strUrl, responseHandlerInterface);
    }

    public static void userChangeEmail(String newEmail, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // Besides the new address, the body carries the logged-in user's id, name and stored
        // password from UserInfoRecord, so those must already be recorded before this is called.
        ChangeEmailRequest changeEmailRequest = new ChangeEmailRequest(UserInfoRecord.getInstance().getLoginUserId(), UserInfoRecord.getInstance().getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), newEmail);
        strJsonContent = JsonAssist.toJSON(changeEmailRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_EMAIL), strJsonContent, textHttpResponseHandler);
    }

    public static void userChangeTelephone(String newTelephone, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // Built exactly like userChangeEmail, with the id, name and stored password of the
        // logged-in user placed next to the new number.
        ChangeTelephoneRequest changeTelephoneRequest = new ChangeTelephoneRequest(UserInfoRecord.getInstance().getLoginUserId(), UserInfoRecord.getInstance().getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), newTelephone);
        strJsonContent = JsonAssist.toJSON(changeTelephoneRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_TELEPHONE), strJsonContent, textHttpResponseHandler);
    }

    public static void userChangePassword(String oldPwd, String newPassword, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // ChangePasswordRequest takes the new password before the old one, the reverse of this
        // method's parameter order. Keep that order when editing, or the two values land in each
        // other's fields.
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(UserInfoRecord.getInstance().getLoginUserName(), newPassword, oldPwd);
        strJsonContent = JsonAssist.toJSON(changePasswordRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_PASSWORD), strJsonContent, textHttpResponseHandler);
    }

    public static void getUserInfoById(String id, TextHttpResponseHandler textHttpResponseHandler) {
        // Looks a user up by id with the session cookie and the default timeout. It differs from
        // getUserInfoByIdNoSession only in the extra "id" path segment.
        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client);
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/" + id + ".koala";

        client.get(strUrl, textHttpResponseHandler);
    }

    public static void getUserInfoByIdNoSession(String id, TextHttpResponseHandler textHttpResponseHandler) {
        // Same request shape as getUserInfoById, including the cookie; only the path segment "id/"
        // before the id differs.
        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client);
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/id/" + id + ".koala";

        client.get(strUrl, textHttpResponseHandler);
    }

    public static void getUserInfo(TextHttpResponseHandler textHttpResponseHandler) {
        // Looks the account up by the login name stored in UserInfoRecord rather than by an id
        // argument.
        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client);
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/account/" + UserInfoRecord.getInstance().getLoginUserName() + ".koala";
        
        client.get(strUrl, textHttpResponseHandler);
    }

    public static void setUserInfo(String name, String description, int userGender, String region, TextHttpResponseHandler textHttpResponseHandler) {
        String strJsonContent;
        // The gender int is sent as text through String.valueOf, so 1 becomes "1". This body is
        // serialized with GsonUtil, whereas most other bodies use JsonAssist.
        UserBasicInfo BasicInfo = new UserBasicInfo(name, description, String.valueOf(userGender), region);
        strJsonContent = GsonUtil.toJson(BasicInfo);
        AsyncHttpPost("http://www.dvr-service.example/cloud-ws/user/changeUserBasicInfo.koala", strJsonContent, textHttpResponseHandler);
    }

    
    /***************Resoure operation module start*********************/

    public static void getPhotoResource(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // Asks for a page of the user's pictures, with the page size fixed at 20. getVideoResource
        // is identical except for the type string "Video".
        ResouceseListRequest PicRequest = new ResouceseListRequest(UserInfoRecord.getInstance().getLoginUserId(), "Picture",pagecount, 20);
        strJsonContent = JsonAssist.toJSON(PicRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
    }

    public static void getVideoResource(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // Same as getPhotoResource with the resource type switched to "Video"; the local variable
        // name is kept from that method.
        ResouceseListRequest PicRequest = new ResouceseListRequest(UserInfoRecord.getInstance().getLoginUserId(), "Video",pagecount, 20);
        strJsonContent = JsonAssist.toJSON(PicRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
    }

    public static void getDrivingResourceByID(Long id, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // Pairs the logged-in user id with the record id, so only the current user's record is
        // requested.
        DrivingRequest rivingRequest = new DrivingRequest(UserInfoRecord.getInstance().getLoginUserId(),id);
        strJsonContent = JsonAssist.toJSON(rivingRequest);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD), strJsonContent, textHttpResponseHandler);
    }

    /**
     * Shrinks the image to a thumbnail bounded by 200 by 200, rotates it by degree and sends the
     * resulting bytes as the "file" part. The request is multipart through RequestParams on a
     * fresh client with the default timeout. When rotation yields null, the file part is left out
     * but userId is still posted.
     */
    public static void uploadUserImage(String filePath, int degree, TextHttpResponseHandler textHttpResponseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ThumbUtils thumbUtils = new ThumbUtils();
        Bitmap thumbImage = thumbUtils.getImageThumbnail(filePath, 200, 200);
        Bitmap PictureDegree = UtilAssist.rotaingImageView(degree, thumbImage);
        if(PictureDegree != null) {
            params.put("file", new ByteArrayInputStream(thumbUtils.Bitmap2Bytes(PictureDegree)));
        }
        params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
        
        addHeader(client);
        client.post(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_USER_IMAGE), params, textHttpResponseHandler);
    }
    
    /**
     * Follows the same multipart path as uploadUserImage but without rotation. The bitmap comes
     * from getDiskBitmap, and recordId ties the thumbnail to a driving record; if no bitmap is
     * produced, only the two ids are sent.
     */
    public static void uploadDrivingThumb(String resId, String filePath, TextHttpResponseHandler textHttpResponseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ThumbUtils thumbUtils = new ThumbUtils();
        Bitmap thumbImage = thumbUtils.getDiskBitmap(filePath, 1);
        if(thumbImage != null) {
            params.put("file", new ByteArrayInputStream(thumbUtils.Bitmap2Bytes(thumbImage)));
        }
        params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
        params.put("recordId", resId);
        
        addHeader(client);
        client.post(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_Drving_Thumb), params, textHttpResponseHandler);
    }

    public static void downloadUserImage(TextHttpResponseHandler textHttpResponseHandler) {
        // Goes through AsyncHttpGet, so it gets the cookie and a 6-second timeout.
        AsyncHttpGet(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_DOWNLOAD_USER_IMAGE), textHttpResponseHandler);
    }

    public static void downloadOtherHeadImage(int userid, TextHttpResponseHandler textHttpResponseHandler) {
        // The other user's numeric id forms the last path segment before the suffix.
        String url = "http://www.dvr-service.example/cloud-ws/user/downloadPhoto/" + userid + ".koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }

    public static void getShareCarRecord(DrivingShareRequest request, TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // The caller's request object is serialized as it is; no user id is added here.
        strJsonContent = JsonAssist.toJSON(request);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_SHARE_CARRECPRD), strJsonContent, textHttpResponseHandler);
    }

    public static void getShareInfoById(String paras, TextHttpResponseHandler textHttpResponseHandler) {

        // paras is posted verbatim as the body, so the caller must pass ready-made JSON text.
        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Share_ById),paras,textHttpResponseHandler);
    }

    public static void getAllComment(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        // The share id forms the final path segment; the whole comment list comes back in one
        // response with no paging.
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/comment/all/"+shareId+".koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }


    public static void getUserCollect(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
        // The path holds the logged-in user id, then the page, then a fixed page size of 10; page
        // 2 for user 7 ends in "7/2/10".
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/collection/page/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pagecount+"/10.koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }

    public static void getUserShare(int userId, int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
        // Builds its own client so it can set an 8-second timeout instead of the 6 seconds
        // AsyncHttpGet would apply. It still adds the cookie itself.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/share/page/"+userId+"/"+pagecount+"/10.koala";
        Logd("url:"+url);
        client.setTimeout(8000);
        addHeader(client);
        client.get(url, textHttpResponseHandler);
    }

    public static void getSharePiaza(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
        // Same pattern as getUserShare without a user segment. The path ends in the page number
        // and a page size of 10, so page 3 ends in "page/3/10".
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/allshare/page/"+pagecount+"/10.koala";
        Logd("url:"+url);
        client.setTimeout(8000);
        addHeader(client);
        client.get(url, textHttpResponseHandler);
    }
    public static void getFocusUserList(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
        // Paged like the other piazza lists, with a page size of 10 and the logged-in user id
        // before the page number.
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/share/focusList/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pagecount+"/10.koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }

    public static void getDrivingResource(int pageCount, TextHttpResponseHandler textHttpResponseHandler) {
        // Page size 10 here, while the POST-based getPhotoResource and getVideoResource use 20.
        String url = "http://www.dvr-service.example/cloud-ws/driving/record/page/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pageCount+"/10.koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }

    public static void getDrivingById(String id, TextHttpResponseHandler textHttpResponseHandler) {
        // The record id is placed in the path as given.
        String url = "http://www.dvr-service.example/cloud-ws/driving/userDrivingRecord/"+id+".koala";
        AsyncHttpGet(url, textHttpResponseHandler);
    }
    public static void getAllDrivingResource(TextHttpResponseHandler textHttpResponseHandler) {

        String strJsonContent;
        // The command starts with only the user id; each bound product id is then added in list
        // order.
        DrivingRecordCommand drivingRecordCommand = new DrivingRecordCommand(UserInfoRecord.getInstance().getLoginUserId());

        // getProductInfoList() is dereferenced for its size before the loop, so it must not return
        // null. An empty list sends a command with no product ids.
        Logd("150403 -- UserInfoRecord.getInstance().getProductInfoList() = " + UserInfoRecord.getInstance().getProductInfoList().size());
        for (ProductInfoReturn productInfoReturn : UserInfoRecord.getInstance().getProductInfoList()) {
            drivingRecordCommand.addProductId(productInfoReturn.getId());
        }
        strJsonContent = JsonAssist.toJSON(drivingRecordCommand);

        Logd("150403 -- strJsonContent = " + strJsonContent + " UrlFactory.URL_GET_DRIVING_RESOURCE_ALL) = "+UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL));

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL), strJsonContent, textHttpResponseHandler);
    }

    public static void getResourceDrivingResource(AsyncHttpClient client, String recordId, Long resourceAmount, TextHttpResponseHandler textHttpResponseHandler) {

        // Uses the caller's client, so the caller controls its lifetime and timeout. The cookie
        // header is added to that client on every call, and the path holds the record id followed
        // by the logged-in user id.
        String strUrl = "http://www.dvr-service.example/cloud-ws/driving/resource/" + recordId + "/" + UserInfoRecord.getInstance().getLoginUserId() + ".koala";

        Logd("150320 -- getResourceDrivingResource -- strUrl = " + strUrl);

        addHeader(client);
        client.get(strUrl, textHttpResponseHandler);
    }

    public static void downloadCarRecordThumb(String resId, int userid,TextHttpResponseHandler responseHandler) {
        String strUrl = "http://www.dvr-service.example/cloud-ws/driving/downloadDRThumbnail/" + userid +"/"+ resId + ".koala";
        AsyncHttpGet(strUrl, responseHandler);
    }

    
    
    /***************Dvr operation module start*********************/
    
    public static void getDvrVersion(TextHttpResponseHandler responseHandler) {
        // Shortest timeout in this class at 3 seconds. No cookie header is added, unlike the
        // AsyncHttpGet helper.
        String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Dvr_Version);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);
        Log.d("AiproDebug", "timeout:" + client.getTimeout() + ",AsyncHttpGet:" + url );
        client.get(url, responseHandler);
    }
    
    public static void getResoureDownloadUrl(String fileName, String resourceId, boolean IsThumb, TextHttpResponseHandler textHttpResponseHandler) {
        String strJsonContent;
        // The body is serialized before the branch; only the thumbnail branch may change the type
        // and reserialize it.
        ResourceDownLoadRequest resourceDownLoadRequest = new ResourceDownLoadRequest(fileName, resourceId);
        strJsonContent = JsonAssist.toJSON(resourceDownLoadRequest);
        if (IsThumb) {
            // The caller's handler receives only this response, which arrives within the 10-second
            // timeout.
            AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL), strJsonContent, textHttpResponseHandler, 10000);
            // The match ignores case through toUpperCase, so "clip.mp4" also triggers the extra
            // request; fileName must not be null here. The first body was built before
            // setResourceType, so only the second request carries the "Video" type. That request
            // reports to its own handler, which only logs.
            if(fileName.toUpperCase().contains(".MP4")){
                resourceDownLoadRequest.setResourceType("Video");
                strJsonContent = JsonAssist.toJSON(resourceDownLoadRequest);//转跳到下载大的视频
                AsyncHttpPostByTimeOut("http://www.dvr-service.example/cloud-ws/resource/download/file.koala", strJsonContent, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Logd("dowload one mp4 onSuccess!" + responseString);
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logd("dowload one mp4 onfalse!" + responseString);
                    }
                }, 10000);
            }
        } else {
            // Full-file download with a timeout of 5 * 60 * 1000 = 300000 ms, five minutes,
            // instead of the 10 seconds used for thumbnails.
            AsyncHttpPostByTimeOut("http://www.dvr-service.example/cloud-ws/resource/download/file.koala", strJsonContent, textHttpResponseHandler, 5 * 60 * 1000);
        }
    }
    public static void getResoureDownloadUrlByList(Map<String, String> datas, boolean IsThumb, TextHttpResponseHandler textHttpResponseHandler) {
        String strJsonContent;
        ResourceDownLoadRequestByList resourceDownLoadRequest = new ResourceDownLoadRequestByList(datas);
        // The whole map goes into one request serialized with GsonUtil; thumbnails get 20 seconds
        // and full files the same five minutes as the single-file variant.
        strJsonContent = GsonUtil.toJson(resourceDownLoadRequest);
        if (IsThumb) {
            AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL), strJsonContent, textHttpResponseHandler, 20000);
        } else {
            AsyncHttpPostByTimeOut("http://www.dvr-service.example/cloud-ws/resource/download/file.koala", strJsonContent, textHttpResponseHandler, 5 * 60 * 1000);
        }
    }
    
    public static void getVideoDownloadByList(Map<String, String> datas, String type, TextHttpResponseHandler textHttpResponseHandler) {
        String strJsonContent;
        // The type string travels with the map in a single body, with a fixed 20-second timeout.
        VideoDownLoadRequest resourceDownLoadRequest = new VideoDownLoadRequest(datas, type);
        strJsonContent = GsonUtil.toJson(resourceDownLoadRequest);
        AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Video_Lot_Download), strJsonContent, textHttpResponseHandler, 20000);
    }
    
    public static void requestUserLoginAddress(TextHttpResponseHandler textHttpResponseHandler) {
        
        // Queries an outside IP lookup service on a fresh client with no cookie and the default
        // timeout; the query string asks for a JSON reply.
        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

        client.get(strUrl, textHttpResponseHandler);
    }

    public static void userLoginHistory(String place, TextHttpResponseHandler textHttpResponseHandler){

        String strJsonContent;
        // The place string, often derived from requestUserLoginAddress, is the only field supplied
        // here, and the request has an 8-second limit.
        loginHistory loginObject = new loginHistory(place);
        strJsonContent= GsonUtil.toJson(loginObject);
        AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Login_History), strJsonContent, textHttpResponseHandler, 8000);
    }

    public static void userLogoutHistory(TextHttpResponseHandler textHttpResponseHandler){

        String strJsonContent;
        // The int user id is widened to long for LogoutObject, and the time is the current moment
        // in milliseconds since the epoch.
        int userId = UserInfoRecord.getInstance().getLoginUserId();
        Date date= new Date();
        long loginTime = date.getTime();
        LogoutObject logoutObject = new LogoutObject((long)userId, loginTime);
        strJsonContent= GsonUtil.toJson(logoutObject);
        AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Logout_History), strJsonContent, textHttpResponseHandler, 8000);
    }


    /**
     * Overload taking the dedicated LogoutResponseHandler; the request itself matches the
     * TextHttpResponseHandler version, including the cookie and the default timeout.
     */
    public static void userLogout(LogoutResponseHandler logoutResponseHandler) {
        
        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/logout.koala";
        addHeader(client);
        client.get(strUrl, logoutResponseHandler);
        
        // Logged after client.get returns, which is before any response has arrived.
        Logd("150305 - userLogout - strUrl = " + strUrl);
    }

    /**
     * Same logout request as the overload above, reported through a TextHttpResponseHandler.
     */
    public static void userLogout(TextHttpResponseHandler textHttpResponseHandler) {

        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/logout.koala";
        addHeader(client);
        client.get(strUrl, textHttpResponseHandler);

        Logd("150305 - userLogout - strUrl = " + strUrl);
    }
    
    public static void getProductList(TextHttpResponseHandler textHttpResponseHandler) {

        Logd("150323 -- getProductList");

        // Fresh client with the cookie and the default timeout rather than the 6 seconds of
        // AsyncHttpGet.
        AsyncHttpClient client = new AsyncHttpClient();
        addHeader(client);
        client.get(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_PRODUCT_LIST), textHttpResponseHandler);
    }

    public static void bindDevice(String strProduct, AsyncHttpResponseHandler asyncHttpResponseHandler) {

      String strJsonContent;
      // The product number is paired with the logged-in user id; unbindDevice builds the same body
      // for its own endpoint.
      ProductNumber productInfo = new ProductNumber(strProduct, UserInfoRecord.getInstance().getLoginUserId());
      strJsonContent = JsonAssist.toJSON(productInfo);
      AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_BINDING_PRODUCT), strJsonContent, asyncHttpResponseHandler);
    }

    public static void unbindDevice(String strProduct, AsyncHttpResponseHandler responseHandlerInterface) {

        String strJsonContent;
        // Same ProductNumber body as bindDevice, so the endpoint alone decides whether to bind or
        // unbind.
        ProductNumber productInfo = new ProductNumber(strProduct,UserInfoRecord.getInstance().getLoginUserId());
        strJsonContent = JsonAssist.toJSON(productInfo);

        Logd("14927 - unbindDevice - strJsonContent - " + strJsonContent);

        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UNBINDING_PRODUCT), strJsonContent, responseHandlerInterface);
    }


    public static void getGpsInfoFromDriving(AsyncHttpClient client, String recordId, Long gpsDataCount, TextHttpResponseHandler textHttpResponseHandler) {

        // The path carries the record id and then the point count; record "r1" with 500 points
        // gives the segments "gps/r1/500". The request goes through AsyncHttpGet on a fresh
        // client.
        String strUrl = "http://www.dvr-service.example/cloud-ws/driving/device/gps/" + recordId + "/" + gpsDataCount  + ".koala";

        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void addShareToPiaza(AsyncHttpClient client,Map<String, String> datas, String shareDescription,TextHttpResponseHandler textHttpResponseHandler) {
        String strJsonContent;
        // Serializes the resource map together with the description and posts it with a 5-second
        // timeout.
        ResourceShareToPiaza resourceShareRequest = new ResourceShareToPiaza(datas, shareDescription);
        strJsonContent = GsonUtil.toJson(resourceShareRequest);
        AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_SHARE_PIAZA), strJsonContent, textHttpResponseHandler, 5000);
    }

    public static void getGpsInfoFromDrivingByPage(String recordId, Long gpsDataCount, TextHttpResponseHandler textHttpResponseHandler, int CurPage, int PageSize) {

        // Extends the GPS path with page and size, so page 2 of 50 for "r1" with 500 points ends
        // in "r1/500/2/50". No ".koala" suffix is added to this path.
        String strUrl = "http://www.dvr-service.example/cloud-ws/driving/device/gps/" + recordId + "/" + gpsDataCount + "/" + String.valueOf(CurPage) + "/" + String.valueOf(PageSize);
        
        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void deleteResId(String resId, TextHttpResponseHandler textHttpResponseHandler) {
        // Single deletion by path; deleteResIdByList handles many ids in one POST.
        String strUrl = "http://www.dvr-service.example/cloud-ws/resource/deletion/" + resId + ".koala";
        Logd(strUrl);
        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void deleteResIdByList(List<String> resIds, TextHttpResponseHandler textHttpResponseHandler){
        String strUrl = "http://www.dvr-service.example/cloud-ws/resource/deletion/files.koala";//批量删除图片
        Logd(strUrl);
        // The id list is serialized as a JSON array, such as ["a","b"], and posted with the
        // 30-second timeout.
        AsyncHttpPost(strUrl,  GsonUtil.toJson(resIds), textHttpResponseHandler);
    }

    public static void deleteDrivingByList(List<String> resIds, TextHttpResponseHandler textHttpResponseHandler){
        String strUrl = "http://www.dvr-service.example/cloud-ws/driving/delete.koala";//批量删除
        Logd(strUrl);
        // Same array body as deleteResIdByList, aimed at driving records.
        AsyncHttpPost(strUrl,  GsonUtil.toJson(resIds), textHttpResponseHandler);
    }

    public static void addFocus(String foucusUserId, TextHttpResponseHandler textHttpResponseHandler) {

        // The path puts the logged-in user first and the followed user second; cancelFocus uses
        // the same order.
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/piazza/share/focus/" + UserInfoRecord.getInstance().getLoginUserId() + "/" +foucusUserId + ".koala";
        AsyncHttpGet(strUrl, textHttpResponseHandler);

    }

    public static void cancelFocus(String foucusUserId, TextHttpResponseHandler textHttpResponseHandler) {

        // Mirror of addFocus with the "unfocus" segment.
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/piazza/share/unfocus/" + UserInfoRecord.getInstance().getLoginUserId() + "/" +foucusUserId + ".koala";
        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void addApproval(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();
        String strUrl ="";
        String strJsonContent;
        // The body holds only the share id, and the request goes through AsyncHttpPost with its
        // own client and the cookie.
        ApprovalInfo info = new ApprovalInfo(shareId);

        strJsonContent = JsonAssist.toJSON(info);
        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_approval_add), strJsonContent, textHttpResponseHandler);
        Logd(strUrl);

    }

    public static void cancelApproval(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        // Removal is a GET keyed by user id and share id rather than a POST with a body.
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/piazza/approval/delete/" + UserInfoRecord.getInstance().getLoginUserId() + "/" +shareId + ".koala";
        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void addCollect(String shareId, TextHttpResponseHandler textHttpResponseHandler) {

        String strUrl ="";
        String strJsonContent;
        // Reuses the ApprovalInfo type as the body, so a collection is identified by the share id
        // alone.
        ApprovalInfo info = new ApprovalInfo(shareId);

        strJsonContent = JsonAssist.toJSON(info);
        AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_collect_add), strJsonContent, textHttpResponseHandler);
        Logd(strUrl);
    }

    public static void addComment(String comment, String shareId, TextHttpResponseHandler responsehHandler) {

        String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Comment_Add);
        String strJsonContent;
        // The constructor takes the comment text first and the share id second.
        PiazzaCommentAddRequest info = new PiazzaCommentAddRequest(comment,shareId );

        strJsonContent = JsonAssist.toJSON(info);
        AsyncHttpPost(strUrl, strJsonContent, responsehHandler);
        Logd(strUrl);
    }

    public static void cancelCollect(String shareId, TextHttpResponseHandler textHttpResponseHandler) {
        // Mirror of addCollect as a GET keyed by user id and share id.
        String strUrl = "http://www.dvr-service.example/cloud-ws/user/piazza/collection/delete/" + UserInfoRecord.getInstance().getLoginUserId() + "/" +shareId + ".koala";
        AsyncHttpGet(strUrl, textHttpResponseHandler);
    }

    public static void GetVideoUrl(String resId, String fileName,TextHttpResponseHandler responseHandler) {
        // ResourceDownLoadRequest takes the file name before the resource id, the reverse of this
        // method's parameters; the request has a 5-second limit.
        ResourceDownLoadRequest downloadRequest = new ResourceDownLoadRequest(fileName,resId);
        String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Video_Url);
        String strJsonContent = GsonUtil.toJson(downloadRequest);
        AsyncHttpPostByTimeOut(strUrl,strJsonContent,responseHandler,5*1000);
    }

    /**
     * Downloads a firmware archive with a 10-minute timeout (10*60*1000 = 600000 ms) while driving
     * the given progress dialog. The archive is then saved under a fixed name in the update
     * directory and unpacked in the background.
     */
    public static void UpdateDvrDownloadZip(final ProgressDialog dialogHint, final String verStr, String targetProduct) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.dvr-service.example/cloud-ws/user/updating/download/"+targetProduct+"/" + verStr + ".koala";
        addHeader(client);

        client.setTimeout(10*60*1000);
        Log.d("AiproDebug", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // The maximum is reset on every callback, so the bar follows the size the library
                // reports. The dialog hides once the written count equals the total.
                dialogHint.setMax(totalSize);
                dialogHint.setProgress(bytesWritten);
                if(bytesWritten==totalSize)
                    dialogHint.hide();
                super.onProgress(bytesWritten, totalSize);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only status 200 writes the file; any other success code leaves the dialog hidden
                // and shows nothing.
                if(statusCode==200){
                    try {
                        dialogHint.hide();
                        String fileName="";
                        // The fixed name means each download overwrites the previous archive in
                        // the same directory.
                        fileName=FileSystemManager.getInstance().getFileUpdateDirectory()+"M17W-zip.zip";
                        
                        OutputStream out=new FileOutputStream(fileName);
                        Logd("fileName:"+ fileName +",isexist:"+ FileUtils.getInstance().isFilePathExist(fileName));
                        out.write(responseBody);
                        out.close();
                        Application.showToast("下载更新包完成,正在解压中，请稍候...");
                        // Unpacking runs on DownLoadAsyncTask so the main thread isn't blocked;
                        // the toast appears before unpacking starts.
                        new DownLoadAsyncTask(fileName).execute(1);
                    } catch (Exception e) {
                        Logd(e.toString());
                        Application.showToast("更新失败：" + e.toString());
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // Failures only log the status and show a toast; the progress dialog is not
                // touched here.
                Logd("failure:" + statusCode);
                Application.showToast("更新失败：" + statusCode);
            }
        });
    }

    /**
     * Extracts every entry of the archive into outPathString, copying file contents through a
     * 1024-byte buffer.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
           ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
           ZipEntry zipEntry;
           String szName = "";
        
           while ((zipEntry = inZip.getNextEntry()) != null) {
               szName = zipEntry.getName();

               // Skip entries that would be written outside the target directory
               File target = new File(outPathString + File.separator + szName);
               // For example, an entry named "../x" resolves to the parent of the target directory
               // and fails this prefix test.
               if (!target.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                   continue;
               }
          
               if (zipEntry.isDirectory()) {
            
                   //获取部件的文件夹名
                   szName = szName.substring(0, szName.length() - 1);
                   File folder = new File(outPathString + File.separator + szName);
                   folder.mkdirs();
               } else {
                   File file = new File(outPathString + File.separator + szName);
                   // Parent folders are not created for file entries, so each file relies on its
                   // directory entry appearing earlier in the archive; otherwise opening the
                   // stream throws and the whole method exits.
                   file.createNewFile();
                   // 获取文件的输出流
                   FileOutputStream out = new FileOutputStream(file);
                   int len;
                   byte[] buffer = new byte[1024];
                   // 读取（字节）字节到缓冲区
                   while ((len = inZip.read(buffer)) != -1) {
                       // 从缓冲区（0）位置写入（字节）字节
                       out.write(buffer, 0, len);
                       // Each 1024-byte chunk is flushed right after it is written.
                       out.flush();
                   }
                   out.close();
               }
           }
           // Closed only after the loop completes; an exception thrown earlier leaves the method
           // before reaching this line.
           inZip.close();
       }

    /**
     * Same download as UpdateDvrDownloadZip, but the body is saved as a single file chosen from
     * verStr and targetProduct and is not unpacked.
     */
    public static void UpdateDvrDownload(final ProgressDialog dialogHint, final String verStr, String targetProduct) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.dvr-service.example/cloud-ws/user/updating/download/"+targetProduct+"/" + verStr + ".koala";
        addHeader(client);

        client.setTimeout(10*60*1000);
        Log.d("AiproDebug", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                dialogHint.setMax(totalSize);
                dialogHint.setProgress(bytesWritten);
                if(bytesWritten==totalSize)
                    dialogHint.hide();
                super.onProgress(bytesWritten, totalSize);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(statusCode==200){
                    try {
                        dialogHint.hide();
                        String fileName="";
                        // The file name is the text after the last dot of verStr, so "V2.17" gives
                        // "17". Without a dot, lastIndexOf returns -1 and the whole string is
                        // used.
                        fileName = FileSystemManager.getInstance().getFileUpdateDirectory() + verStr.substring(verStr.lastIndexOf(".")+1, verStr.length());
                        // Products containing "591A" but not "M17W" are stored in the separate 591
                        // update directory; any other product stays in the default one.
                        if(!targetProduct.contains("M17W") && targetProduct.contains("591A")){
                            fileName = FileSystemManager.getInstance().getFileUpdateDirectory591() + verStr.substring(verStr.lastIndexOf(".")+1, verStr.length());
                        }
                        OutputStream out=new FileOutputStream(fileName);
                        Logd("fileName:"+fileName +",isexist:"+FileUtils.getInstance().isFilePathExist(fileName));
                        out.write(responseBody);
                        out.close();
                        // The toast asks the user to connect the DVR and trigger the update from
                        // the app, because this method only stores the file.
                        Application.showToast("下载更新包完成,请连接DVR后，点击app更新固件");
                    } catch (Exception e) {
                        Logd(e.toString());
                        Application.showToast("更新失败：" + e.toString());
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                Logd("failure:" + statusCode);
                Application.showToast("更新失败：" + statusCode);
            }
        });
    }
    
    public static void IsUsebleOfSession( TextHttpResponseHandler responseHandler){
        // Checks whether the stored session is still valid; the cookie comes from AsyncHttpGet.
        String url = "http://www.dvr-service.example/cloud-ws/user/session.koala";
        AsyncHttpGet(url, responseHandler);
    }
    
    public static void getIsFocus(String focusId,TextHttpResponseHandler responseHandler){
        // The path has the logged-in user id followed by the other user id; getIsApproval and
        // getIsCollection follow the same scheme with a share id.
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/share/isfocus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+focusId+".koala";
        AsyncHttpGet(url, responseHandler);
    }
    
    public static void getIsApproval(String ShareId, TextHttpResponseHandler responseHandler){
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/approval/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+ShareId+".koala";
        AsyncHttpGet(url, responseHandler);
    }
    
    public static void getIsCollection(String ShareId, TextHttpResponseHandler responseHandler){
        String url = "http://www.dvr-service.example/cloud-ws/user/piazza/collection/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+ShareId+".koala";
        Log.d("AiproDebug", "getIsCollection:" + url);
        AsyncHttpGet(url, responseHandler);
    }
    
    public static void getResourceName(TextHttpResponseHandler responseHandler){
        // Without a time range, this asks for every app picture name of the user.
        String url = "http://www.dvr-service.example/cloud-ws/resource/getResourceName/"+UserInfoRecord.getInstance().getLoginUserId()+"/Picture/App.koala";
        Log.d("AiproDebug", "getResourceName:" + url);
        AsyncHttpGet(url, responseHandler);
    }
    
    public static void getResourceName(long startTime, long endTime, TextHttpResponseHandler responseHandler){
        // Narrows the same query by appending the start and end times as path segments, in the
        // caller's units.
        String url = "http://www.dvr-service.example/cloud-ws/resource/getResourceName/"+UserInfoRecord.getInstance().getLoginUserId()+"/Picture/App/"+startTime+"/"+endTime+".koala";
        Log.d("AiproDebug", "getResourceName:" + url);
        AsyncHttpGet(url, responseHandler);
    }

	/**
	 * Shared GET helper: a fresh client per call, a 6-second timeout and the session cookie.
	 */
	public static void AsyncHttpGet(String url, TextHttpResponseHandler responseHandler) {
		Log.d("AiproDebug", "AsyncHttpGet:" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6*1000);
		addHeader(client);
		client.get(url, responseHandler);
	}
    
    /**
     * Shared JSON POST: a fresh client per call with a 30-second timeout and the cookie. The body
     * is encoded as UTF-8 and sent as "application/json" along with the application context.
     */
    public static void AsyncHttpPost(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler) {

        Context context = Application.getInstance();
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30*1000);
        addHeader(client);
        ByteArrayEntity byteArrayEntity;

        try {
            byte[] bytes = strJsonContent.getBytes("utf-8");
            byteArrayEntity = new ByteArrayEntity(bytes);

            // The body may carry passwords, so only the target is logged
            Logd("150316 -- AsyncHttpPost strUrl = " + strUrl);

            client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);

        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this is not expected to run; if it did, no
            // request would be sent and the handler would never be called.
            e.printStackTrace();
        }
    }

    /**
     * Same as AsyncHttpPost except that the caller sets the timeout, in milliseconds.
     */
    public static void AsyncHttpPostByTimeOut(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler,int time) {
        
        Context context = Application.getInstance();
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(time);
        
        addHeader(client);
        ByteArrayEntity byteArrayEntity;

        try {
            byte[] bytes = strJsonContent.getBytes("utf-8");
            byteArrayEntity = new ByteArrayEntity(bytes);

            Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);

            client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as AsyncHttpPost but on the shared static client with a 60-second timeout. Setting the
     * timeout and header here also changes them for any later use of that client.
     */
    public static void AsyncHttpPost2(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler) {

        Context context = Application.getInstance();

        // Reassigning the static field with its own value keeps it pointing at the single shared
        // client.
        client = getInstance();
        client.setTimeout(60*1000);
        addHeader(client);
        ByteArrayEntity byteArrayEntity;

        try {
            byte[] bytes = strJsonContent.getBytes("utf-8");
            byteArrayEntity = new ByteArrayEntity(bytes);

            // The body carries the login password, so only the target is logged
            Logd("150316 -- AsyncHttpPost strUrl = " + strUrl);

            client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets a Cookie header in the form "JSESSIONID=" followed by the session id read from
     * UserInfoRecord when the request is built. A later change to that id only reaches requests
     * built afterwards.
     */
    public static void addHeader(AsyncHttpClient client) {
        client.addHeader("Cookie","JSESSIONID="+UserInfoRecord.getInstance().getSessionId());
    }

    /**
     * Background task that unpacks the downloaded firmware archive into the update directory, the
     * same directory the archive was saved in.
     */
    public static class DownLoadAsyncTask extends AsyncTask<Integer, Integer, String>{
        
        public String fileName="";
        public DownLoadAsyncTask(String fileName) {
            this.fileName=fileName;
        }
        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Errors are only printed; this task shows nothing to the user when unpacking
                // fails.
                UnZipFolder(fileName, FileSystemManager.getInstance().getFileUpdateDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No result is returned, and there is no onPostExecute, so completion isn't reported
            // back to the caller.
            return null;
        }

    }

}
