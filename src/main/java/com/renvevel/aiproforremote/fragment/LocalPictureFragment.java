/*
 * Shows the local picture list: it loads media items into the shared MediaLibrary, hands this
 * fragment to the FileListView as its callback, and refreshes that view whenever a matching
 * local-file broadcast arrives. FileListView reports function-bar clicks through
 * clickFunctionBarItem with an action index and the selected positions, and those positions index
 * MediaLibrary's picture items. initMember must create the receiver before initReceiver registers
 * it, and onDestroy unregisters that same instance.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.framework.ShareSDK;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FileListView;

import java.util.ArrayList;
import java.util.List;

public class LocalPictureFragment extends MainFragment implements FileListInterface{
	/**
	 * Created in initMember, registered against the activity by initReceiver and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiverForFileFragment broadcastReceiverForFileFragment;
	public FileListView fileListView;

	@Override public void Logd(String msg) 		{Application.Logd(this.getClass().getCanonicalName(), msg); }

	public LocalPictureFragment() 							{ super("照片"); }
	public LocalPictureFragment(int layoutViewId) 			{ super("照片"); }

	/**
	 * ShareSDK and the media library are set up before the receiver exists, and the receiver must
	 * be built before initReceiver uses it.
	 */
	@Override public void initMember() {
		ShareSDK.initSDK(getActivity());
		
    	Application.getInstance().mediaLibrary.loadMediaItems(getActivity());
		broadcastReceiverForFileFragment = new BroadcastReceiverForFileFragment();
		initReceiver();
	}
	@Override public int getLayoutViewId() {
		return R.layout.fragment_file;
	}
	@Override public void findWidget() {
    	fileListView = (FileListView) mView.findViewById(R.id.fragment_file_filelistview);
	}	
	@Override public void showFragment() {
		Logd("150123 - showFragment -- 1");
		super.showFragment();
	}
	@Override public void hideFragment() {
		Logd("150123 - hideFragment -- 1");
		super.hideFragment();
	}
	
	
	@Override public void initOther() {
		
	}
	
	public void initReceiver() {
		Logd("150123 - initReceiver -- 1 - getActivity() = "+ getActivity());
		// With no attached activity nothing is registered.
		if (getActivity() != null) {
			IntentFilter intentFilter;
			intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
			getActivity().registerReceiver(broadcastReceiverForFileFragment, intentFilter);
		}
	}
	@Override public void initWidget() {	
		// Makes FileListView send share, upload, delete, info and shared clicks to
		// clickFunctionBarItem below.
		fileListView.setResponse(this);
	}
	/** 点击分享、上传、删除、信息后响应的接口，由fileListView回调 */
	@Override
	public void clickFunctionBarItem(int clickFunctionIndex, List<Integer> listNumber) {
		// Copies the caller's positions so the delete dialog's callback works on this list, not on
		// the list passed in.
		ArrayList<Integer> delelteList = new ArrayList<Integer>();
		for( Integer no : listNumber)
			delelteList.add(no);
		switch (clickFunctionIndex) {
		case FUNCTION_SHARE: {
			ArrayList<String> fileNames = new ArrayList<String>();
			
			// Each position is looked up in MediaLibrary's picture items, and a location listed in
			// the adapter's brokenPicList is dropped with one toast per broken file.
			for( Integer i : delelteList)
				if (fileListView.mPictureAdapter.brokenPicList.contains(MediaLibrary.getInstance().getPictureItems().get(i).getLocation())) {
					Application.showToast("破损文件已忽略");
				} else {
					fileNames.add(MediaLibrary.getInstance().getPictureItems().get(i).getLocation());
				}
			
        	// Only 1 to 9 usable paths are shared; for example, 3 selected with 1 broken shares 2,
        	// while 12 good ones are rejected outright.
        	if (fileNames.size() < 1)
        		Application.showToast("请选择文件！");
        	else if(fileNames.size() > 9)
        		Application.showToast("分享最多只能选择9张图片");
        	else
        		RemoteManager.getInstance().showShareDialog(fileNames, 1, getActivity());
			break;
		}
		case FUNCTION_UPLOAD: {
			ArrayList<String> fileNames = new ArrayList<String>();
			for( Integer i : delelteList)
				if (fileListView.mPictureAdapter.brokenPicList.contains(MediaLibrary.getInstance().getPictureItems().get(i).getLocation())) {
					Application.showToast("破损文件已忽略");
				} else {
					fileNames.add(MediaLibrary.getInstance().getPictureItems().get(i).getLocation());
				}
			
        	// Upload has no upper limit, but nothing is sent when every selection was broken or
        	// none was made.
        	if (fileNames.size() < 1) {
        		Application.showToast("请选择文件！");
        		return;
        	} 

			RemoteManager.getInstance().uploadFile(fileNames, "", "", 1, getActivity(), true);
			break;
		}
		case FUNCTION_DELETE: {
			FragmentActivity context = this.getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setTitle(Application.getAppString(R.string.dialog_title_tip));	
			
			// The count in the message is the raw selection size, broken files included, and
			// deletion of the copied positions runs only from the positive button.
			builder.setMessage(Application.getAppString(R.string.dialog_delete_head) + listNumber.size() + Application.getAppString(R.string.dialog_delete_tail)).setPositiveButton(
									Application.getAppString(R.string.dialog_ok), 
									new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											
											MediaLibrary.getInstance().deleteMediaList(delelteList);
										}
			}).setNegativeButton(Application.getAppString(R.string.dialog_cancel), null).create().show();
			break;
		}
		case FUNCTION_INFO: {
			// Info always describes the first entry of the view's media list, not a chosen
			// position.
			AiproMedia media = fileListView.getMediaList().get(0);
			String strFileInfo[] = new String[2];
			strFileInfo[0] = Application.getAppString(R.string.media_filepath) + media.getLocation();
			strFileInfo[1] = Application.getAppString(R.string.media_size) + media.getSize();
			
			UtilAssist.showInfoDialog(getActivity(), media.getTitle(), strFileInfo, media.getPicture());
			break;
		}
		case FUNCTION_SHARED: {
			FragmentActivity context = this.getActivity();
			ShareSdkUtils shareSdkUtils = new ShareSdkUtils(context);
			
			// Sends only the first media entry's location through ShareSdkUtils.
			shareSdkUtils.toShareImage("", "行车图片分享", fileListView.getMediaList().get(0).getLocation(), false, null, null);
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Action indexes that FileListView passes as clickFunctionIndex; any other value falls to the
	 * default branch and does nothing.
	 */
	public static final int FUNCTION_SHARE = 0;	//分享
	public static final int FUNCTION_UPLOAD = 1;//上传
	public static final int FUNCTION_DELETE = 2;//删除
	public static final int FUNCTION_INFO = 3;//信息
	public static final int FUNCTION_SHARED= 4;//分享
	
    @Override  
    public void onDestroy()   
    {
    	getActivity().unregisterReceiver(broadcastReceiverForFileFragment);
		super.onDestroy();  
    }

    /**
     * The add, delete and thumbnail-complete actions all lead to the same adapter refresh, and any
     * other action is ignored.
     */
    class BroadcastReceiverForFileFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if( arg1.getAction().equals("localmedia_addnewmedia") ||
				arg1.getAction().equals("localmedia_delmedia") ) {
				fileListView.UpdateAdapter();
			} else if (arg1.getAction().equals("thumbnail_completely")) {
				fileListView.UpdateAdapter();
			}
		}
    }
}
