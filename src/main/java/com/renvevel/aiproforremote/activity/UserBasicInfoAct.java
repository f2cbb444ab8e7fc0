/*
 * Shows the user's basic-info screen and lets the user change the profile photo. At start, the
 * cached head image for the logged-in user id, if any, is put on the photo button. A picked
 * picture comes back through onActivityResult, where its Uri becomes a file path and the bitmap is
 * rotated by its orientation, shown, then uploaded. A successful upload triggers a download
 * request whose handler saves the new photo path and fetches the image. Most interface callbacks
 * here are empty.
 */
package com.renvevel.aiproforremote.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;

import org.apache.http.Header;

public class UserBasicInfoAct extends BaseActivity 
													implements 	TopFunctionBarInterface,
																BottomNavigationBarInterface, 
																MainFragmentManagerInterface, View.OnClickListener{
	public static final String AUTOCALLBROWSER = "auto_call_browser";
	/**
	 * Compared against requestCode in onActivityResult; a result with any other request code is
	 * ignored there.
	 */
	public static final int RESULT_SELECT_PICTURE = 0;
	
	//头标
	TopFunctionBar topFunctionBar;
	
	//用户头像
	NetImage UserImage;  
	ImageButton ib_userImage;
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_userbasicinfo;
	}
	
	@Override
	protected void findWidget() {
		// The photo button sits inside the fragment container view, so it is found through that
		// view rather than directly.
		topFunctionBar 	= 	(TopFunctionBar)findViewById(R.id.act_userbasicinfo_topfunctionbar);
		//头像
		ib_userImage 	= 	(ImageButton)findViewById(R.id.act_product_productfragment)
								.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
		super.findWidget();
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected void initOther() {
		// Key is "head_image_" plus the logged-in user id, the same key the download handler
		// passes to NetImage; with nothing cached the button keeps its layout image.
		if (ThumbnailCache.getInstance().getThumbFromCache("head_image_" + 
				UserInfoRecord.getInstance().getLoginUserId()) != null) {
			ib_userImage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + 
					UserInfoRecord.getInstance().getLoginUserId()));
		}
	}
	
	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		super.initWidget();
	}
	
	@Override
	protected void initMember() {
		UserImage= new NetImage();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void setTitle(String strTitle) {
		
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickNavigationBtn(int navigationId) {
		
	}
	
	/**
	 * Handles the download request sent after a successful upload; a failure is only logged.
	 */
	public class  downloadUserImageResponHandler extends TextHttpResponseHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logd("150321 -- downloadUserImageResponHandler --onFailure-- arg2 = " + responseString);
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			
			NormalReturn loginReturnObject = 
					GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
			
			// The server returns a relative path, kept with the account (so the next start shows
			// the new photo) and joined here to the host; the image is cached under the same
			// per-user key read in initOther.
			UserInfoRecord.getInstance().getAccountInfo().setPhoto(loginReturnObject.getData());
			UserInfoRecord.getInstance().recordUserInfo();
			UserImage.getImage(
					"http://www.devicecloud.example"+loginReturnObject.getData(), 
					UserBasicInfoAct.this, 
					"head_image_" + UserInfoRecord.getInstance().getLoginUserId(), null, false);
			
			Logd("150321 -- downloadUserImageResponHandler -onSuccess- arg2 = " + responseString);
		}
		
	}
	
	/**
	 * Uploads the picture file with its rotation degree. A FileNotFoundException from the upload
	 * call is only printed, so a missing file gives the user no message.
	 */
	public void uploadPic(String path, int degree) {
		try {
			AiproInternet.uploadUserImage(
								path, degree, 
								new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Logd("150321 -- onSuccess -- arg2 = " + responseString);
					
					NormalReturn loginReturnObject1 = 
							GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
					
					// Either a non-null data field or a true success flag is enough to go on; the
					// data string is then shown as a toast and the new photo is requested.
					if(loginReturnObject1.getData() != null
							|| loginReturnObject1.isSuccess()) {
						AiproInternet.downloadUserImage(new downloadUserImageResponHandler());
						Application.showToast(
										loginReturnObject1.getData());
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Logd("150321 - arg2 = " + responseString);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logd("150331 -- onActivityResult");
		// Only RESULT_OK results are handled; super.onActivityResult runs in every case.
		if (resultCode == RESULT_OK) {
			String dataPath = null;
			Bitmap PictureDegree;
			switch (requestCode) {
			case RESULT_SELECT_PICTURE:           //图库
				String scheme = data.getData().getScheme();
				if (scheme == null) {
					  dataPath = data.getData().getPath();
					  Logd("150331 -- 1");
				} else if ("file".equals(scheme)) {
					  dataPath = data.getData().getPath();
					  Logd("150331 -- 2");
				} else if ("content".equals(scheme)) {
					
					// dataPath stays null when the query returns no cursor, no rows or no DATA
					// column; a returned cursor is always closed.
					Cursor cursor = getContentResolver().query(
							data.getData(), new String[] { MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					if(cursor != null) {
						if(cursor.moveToFirst()) {
							int colIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							if(colIndex > -1) {
								dataPath = cursor.getString(colIndex);
							}
						}
						cursor.close();
					}
					Logd("150331 -- 3");
				}
				
				Logd("150331 -- url = " + data.getData() + "dataPath = " + dataPath);
				if (dataPath != null) {
					ib_userImage = (ImageButton)findViewById(R.id.act_product_productfragment)
							.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
					Bitmap bitmap =UtilAssist.getLoacalBitmap(dataPath);                     //从本地读取图片
					// The degree read from the file rotates only the preview bitmap; the file path
					// and the degree are what get uploaded.
					int degree = UtilAssist.readPictureDegree(dataPath);
					PictureDegree = UtilAssist.rotaingImageView(degree, bitmap);
					ib_userImage.setImageBitmap(PictureDegree);
					uploadPic(dataPath, degree);                                      //上传图片
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
