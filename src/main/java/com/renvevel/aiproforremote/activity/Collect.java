/*
 * Shows locally collected videos and pictures on a two-page ViewPager and lets the user select,
 * delete, share or upload files on the page in view. Custom action-bar buttons mark the selected
 * page. The choose button shows a bottom function bar and turns on checkbox mode in that page's
 * CollectAdapter. Select-all, delete, share and upload then act on the adapter's SelectItem list
 * of file paths, with the currIndex field deciding which page's adapter they touch. Deletion asks
 * for confirmation, plays a row animation, and one second later deletes the files, drops their
 * database records and removes their rows.
 */
package com.renvevel.aiproforremote.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.fragment.CollectLocalPicture;
import com.renvevel.aiproforremote.fragment.CollectLocalVideo;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.renvevel.aiproforremote.widget.FragmentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick dispatches on the view id; onCreate registers this activity as the listener for the
 * select-all and delete buttons.
 */
public class Collect extends FragmentActivity implements View.OnClickListener{
	private ViewPager viewPager;//页卡内容
	private List<Fragment> list;//Fragment集合
	PreviewEmergencyTitle previewEmergency;//紧急录像的Tab
	CollectLocalPicture previewPicture;//缩略图的Tab
	CollectLocalVideo previewVideo;//缩略图的Tab
	private ActionBar actionBar;
	private ActionBar.Tab pictureTab;//图片的Tab
	private ActionBar.Tab videoTab;//视频的Tab
	private ActionBar.Tab emergTab;//紧急按钮的Tab
	Button iv_picture;//图片
	Button iv_video;//视频
	Button iv_urgentVideo;//紧急录像
	Button bt_choose;//选择
	public Button selectAllBtn;//全选
	public Button deleteBtn;//删除
	public RelativeLayout myRelativeLayout;//布局
	/**
	 * Index of the page last reported by onPageSelected: 0 for videos, 1 for pictures. selectAll,
	 * IsSureDel, shareTo and uploadTo read this field instead of asking the pager.
	 */
	private int currIndex;//标签的索引
	 

	private FragmentAdapter adapter;
	Animation mShowAction;//动画
	Animation mHiddenAction;// 隐藏动画
	
	@Override
	protected void onStop() {	
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		Application.getInstance().addActivity(this,this.getClass().getCanonicalName());
		//获取动画
		mShowAction = AnimationUtils.loadAnimation(this,R.anim.activity_open_enter);
		mHiddenAction = AnimationUtils.loadAnimation(this,R.anim.activity_close_out);

		viewPager = (ViewPager)findViewById(R.id.preview_container);
		//底部的功能键
		myRelativeLayout  = (RelativeLayout) findViewById(R.id.preview_functionBar);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);
		list = new ArrayList<Fragment>();

		previewPicture = new CollectLocalPicture();
		previewVideo = new CollectLocalVideo();
		previewEmergency = new PreviewEmergencyTitle();
		BaseApplication.Logd("yzy", " ------Preview onCreate-----previewPicture="+previewPicture);

		// Must run before any call to setSelectStyle or onClick, because it assigns the iv_video,
		// iv_picture and bt_choose buttons they use.
		setActionBarLayout(R.layout.actionbar_collect);   //加载actionBar

		//设置Fragment 的顺序
		list.add(previewVideo);
		list.add(previewPicture);
		// The insertion order above fixes the page indexes that every switch in this class relies
		// on: 0 is the video fragment and 1 is the picture fragment.
		adapter = new FragmentAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Kept in step with the initial page set above, since the page-change listener compares
		// the new position against it.
		currIndex = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				BaseApplication.Logd("yzy", "----------onPageSelected----------" + position);
				setSelectStyle(position);
				
				// Any page change hides the bottom bar, so selection mode ends whenever the page
				// changes.
				myRelativeLayout.setVisibility(View.GONE);
				//离开上一个页签时清除其选择状态
				switch (position) {
				case 0:
					// currIndex still holds the page being left at this point. For example,
					// swiping from pictures (1) to videos (0) clears the picture adapter's
					// selection and hides its checkboxes.
					switch(currIndex){
					case 1:
						previewPicture.adapter.SelectItem.clear();
						previewPicture.adapter.selectAllBoolean = false;
						previewPicture.adapter.showCheckBox = false;
						previewPicture.adapter.notifyDataSetChanged();
						currIndex = position;
						break;
					default:
						currIndex = position;
						break;
					}
					
					break;
				case 1:
					switch(currIndex){
					case 0:
						previewVideo.adapter.SelectItem.clear();
						previewVideo.adapter.selectAllBoolean = false;
						previewVideo.adapter.showCheckBox = false;
						previewVideo.adapter.notifyDataSetChanged();
						currIndex = position;
						break;
						default:
							currIndex = position;
							break;
					}
					
					break;
				default:
					break;
				}
				// Assigned again after the switch, so currIndex follows the pager even for
				// positions other than 0 and 1.
				currIndex = position;
			}
		});
	}
	//根据页签索引设置标签样式
	@SuppressLint("ResourceAsColor")
	public void setSelectStyle(int  checkCurrIndex){
		
		// Position 0 gives the video button the selected left background and white text and greys
		// the picture button; position 1 does the reverse; any other value leaves both buttons
		// unchanged.
		switch (checkCurrIndex) {
		case 0:
			iv_video.setBackgroundResource(R.drawable.bg_text_left_sel);
			iv_picture.setBackgroundResource(R.drawable.bg_text_right);
			iv_video.setTextColor(this.getResources().getColorStateList(R.color.white));
			iv_picture.setTextColor(this.getResources().getColorStateList(R.color.gray));
			break;
		case 1:
			iv_video.setBackgroundResource(R.drawable.bg_text_left);
			iv_picture.setBackgroundResource(R.drawable.bg_text_right_sel);
			iv_video.setTextColor(this.getResources().getColorStateList(R.color.gray));
			iv_picture.setTextColor(this.getResources().getColorStateList(R.color.white));

			break;
		default:
			break;
		}
	}
	//获取acitvity栈
	public void getTopActivty(){
		ActivityManager am = (ActivityManager) this.  
                getSystemService(ACTIVITY_SERVICE);  
        // getRunningTasks(1) returns at most the front task, and get(0) expects that list to hold
        // at least one entry.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);  
        ComponentName cn = rti.get(0).topActivity;  
        BaseApplication.Logd("yzy", "pkg:" + cn.getPackageName());  
        BaseApplication.Logd("yzy", "cls:" + cn.getClassName());  
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
	}
	// 指定actionBar为自定义的layout
	public void setActionBarLayout (int  layoutId) {

		ActionBar actionBar = getActionBar();
		// With no action bar, the buttons below are never assigned and remain null.
		if (null != actionBar)
		{
			actionBar.setTitle ("");
			actionBar.setDisplayShowHomeEnabled (false);
			actionBar.setDisplayShowCustomEnabled (true);
			LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId,null);

			iv_picture = (Button) v.findViewById(R.id.iv_picture);
			iv_video = (Button) v.findViewById(R.id.iv_video);
			bt_choose = (Button) v.findViewById(R.id.tv_choose);
			// MATCH_PARENT in both directions lets the custom view fill the whole action bar.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			//设置layout的方式可以随便改变view的大小。
			actionBar.setCustomView(v,layout);
		}
	}

	/*** 点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The page buttons also hide the bar and reset the choose label, because the page-change
		// listener hides the bar but never touches that label.
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_video:
			viewPager.setCurrentItem(0);
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText("选择");
			break;
		case R.id.iv_picture:
			viewPager.setCurrentItem(1);
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText("选择");
			break;
		case R.id.tv_choose:
			// chooseItem is given the pager's current item, not the currIndex field.
			int position = viewPager.getCurrentItem();
			chooseItem(position);
			break;
		case R.id.iv_urgentVideo:
			viewPager.setCurrentItem(2);
			break;
		case R.id.select_all_btn:
			int currIndex = viewPager.getCurrentItem();
			selectAll(currIndex);
			break;
		case R.id.iv_checkboxDel:
			currIndex = viewPager.getCurrentItem();
			deleteMul(currIndex);
			break;
		}
		
	}

	/*** 全选，按当前页签的索引操作
	 * @param index 当前处于第几个tabItem
	 */
	public void selectAll(int index) {
		CollectAdapter thisAdapter = null;
		// The adapter is chosen by the currIndex field, which onPageSelected keeps on the shown
		// page.
		switch (currIndex) {
		case 0:
			thisAdapter = previewVideo.adapter;
			break;
		case 1:
			thisAdapter = previewPicture.adapter;
			break;
		}
		// Each call flips between selecting every row and clearing the whole selection.
		thisAdapter.selectAllBoolean = !thisAdapter.selectAllBoolean;
		if(thisAdapter.selectAllBoolean){
			int count = thisAdapter.getCount();
			for(int position = 0;position<count;position++){
				@SuppressWarnings("unchecked")
				Map<String, Object> map = thisAdapter.getItem(position);	
				// The contains check keeps SelectItem free of duplicates. With three rows and one
				// of them already selected, only two names are added, leaving three entries.
				if(!thisAdapter.SelectItem.contains(map.get("fileName").toString())){
						
					thisAdapter.SelectItem.add(map.get("fileName").toString());
				}
				

			}
			thisAdapter.notifyDataSetChanged();
		}else{
			// Turning select-all off also drops rows that were ticked by hand.
			thisAdapter.SelectItem.clear();
			thisAdapter.notifyDataSetChanged();
		}
	}
	/**** 批量删除
	 * @param currIndex 当前处于第几个tabItem
	 */
	public void deleteMul(int currIndex) {
		Application.getInstance();
		switch (currIndex) {
		case 0:
			// Deleting requires checkbox mode and at least one selected name; otherwise only a
			// toast appears. Every case returns, so at most one branch runs.
			if (previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewVideo.adapter.SelectItem, AmbaJsonCommand.SHARE_DIRECTORY);
			}else{
				Application.showToast("请选择要删除的文件");
			}
			return;
		case 1:
			if (previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewPicture.adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY);
			}
			else{
				Application.showToast("请选择要删除的文件");
			}
			return;
		case 2:
			if (previewEmergency.adapter.showCheckBox && previewEmergency.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewEmergency.adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY);
			}
			else{
				Application.showToast("请选择要删除的文件");
			}
			return;
		}
	}
	/*** 确认是否要删除
	 * @param SelectItem 选择中的Item集合
	 * @param dvrDir dvr的目录
	 */
	public void IsSureDel(final ArrayList<String> SelectItem, final String dvrDir) {
		// The positive button starts the row animations and schedules the delayed deletion; the
		// negative button only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("确定删除？")
				.setMessage("您确定删除 ?")
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								//提交删除任务
								CollectAdapter adapter = null;
								PullToRefreshListView view = null;
								List<Map<String, Object>> temp = null;
								// The page is taken from the currIndex field at the moment the
								// dialog is confirmed.
								switch (currIndex) {
								case 0:
									adapter = previewVideo.adapter;
									temp = previewVideo.list;
									view = previewVideo.myPullRefreshListView;
									break;
								case 1:
									adapter = previewPicture.adapter;
									temp = previewPicture.list;
									view = previewPicture.myPullRefreshListView;
									break;
								}
								ListView listView = view.getRefreshableView();
								int visibleIndex = listView.getFirstVisiblePosition();
								for (String fileName : SelectItem){
									BaseApplication.Logd("yzy", "--------delete fileName:"+fileName);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("fileName", fileName);
									// indexOf compares by Map equality against a map holding only
									// the fileName key. The child position is offset from that
									// index: index 5 with first visible position 3 gives child 5 +
									// 1 - 3 = 3.
									int index = temp.indexOf(map);
									View childView = listView.getChildAt(index + 1 - visibleIndex);
									adapter.mulDeleteAnimation(childView);
								}
								//延时删除文件，等待删除动画完成
								class MyHandler extends Handler {
									private ArrayList<String> SelectItem;
									private CollectAdapter adapter;
									private int currIndex;
									public MyHandler(ArrayList<String> SelectItem, CollectAdapter adapter, int currIndex) {
										super();
										this.SelectItem = SelectItem;
										this.adapter = adapter;
										this.currIndex = currIndex;
									}
									@Override
									public void handleMessage(Message msg) {
										List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
										for (String fileName : SelectItem){
											File file = new File(fileName);
											// Only files that File.delete reports as removed lose
											// their database record and their row; any others stay
											// in the list.
											if (file.delete()) {
												//删除数据库中的记录
												Map<String, Object> map = new HashMap<String, Object>();
												map.put("fileName", fileName);
												mapList.add(map);
												int type = 0;
												// Paths containing ".jpg" get type 1, and all others
												// get type 0. For example, "a.jpg" gives 1 and
												// "clip.mp4" gives 0.
												if(fileName.contains(".jpg")){
													type = 1;
												}
												adapter.removeCollectDb(fileName, type);
											}
										}
										// removeAll drops every datalist entry equal to one of the
										// single-key maps built above.
										if(currIndex == 0){
											previewVideo.adapter.datalist.removeAll(mapList);
										}else{
											previewPicture.adapter.datalist.removeAll(mapList);
										}
										// The selection is emptied after the loop, so names whose
										// deletion failed are no longer selected.
										SelectItem.clear();
										this.adapter.notifyDataSetInvalidated();
									}
								}
								// The no-argument Handler binds to the looper of the constructing
								// thread, here the thread running the dialog click. The message
								// fires after 1000 ms.
								MyHandler retMsg = new MyHandler(SelectItem, adapter, currIndex);
								retMsg.sendEmptyMessageDelayed(0, 1000);
									
								
							}
						})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();

	}
	/**** 选择框操作
	 * @param currIndex 当前处于第几个tabItem
	 */
	public void chooseItem( int currIndex){
		BaseApplication.Logd("yzy", "----------chooseItem------");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Showing the bar switches the label to cancel and widens the list's bottom margin to 400.
		// Hiding it restores the label and sets the margin back to 10.
		if (myRelativeLayout.getVisibility() == View.GONE) {
			myRelativeLayout.startAnimation(mShowAction);
			myRelativeLayout.setVisibility(View.VISIBLE);
			bt_choose.setText("取消");
			//列表的外边距
			lp.setMargins(0, 10, 0, 400);
		} else if (myRelativeLayout.getVisibility() == View.VISIBLE){
			myRelativeLayout.startAnimation(mHiddenAction);
			myRelativeLayout.setVisibility(View.GONE);
			bt_choose.setText("选择");
			//列表的外边距
			lp.setMargins(0, 10, 0, 10);
		}
		// The checkbox flag of the given page is flipped, and its list is redrawn with the margins
		// chosen above. Page 2 only flips the flag and keeps its layout.
		switch (currIndex) {
		case 0:
			//对checkbox的显示状态取反
			previewVideo.adapter.showCheckBox = !previewVideo.adapter.showCheckBox;
			previewVideo.adapter.notifyDataSetInvalidated();
			previewVideo.myPullRefreshListView.setLayoutParams(lp); 
			previewVideo.hasChangeMargin = false;
			break;
		case 1:
			//对checkbox的显示状态取反
			previewPicture.adapter.showCheckBox = !previewPicture.adapter.showCheckBox;
			previewPicture.adapter.notifyDataSetInvalidated();
			previewPicture.myPullRefreshListView.setLayoutParams(lp);  
			previewPicture.hasChangeMargin = false;
			break;
		case 2:
			//对checkbox的显示状态取反
			previewEmergency.adapter.showCheckBox = !previewEmergency.adapter.showCheckBox;
			previewEmergency.adapter.notifyDataSetInvalidated();
			break;
		}
	}

	public void showCheckbox()
	{

	}


	//切换到指定页签的点击监听
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed page index that this listener moves the pager to on every click.
		 */
		private int index = 0;

		MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/* 分享选中的文件
	 * @param v
	 */
	public  void shareTo( View v ) {
		// Sharing needs checkbox mode and a non-empty selection. At most 1 video or 9 pictures are
		// allowed: ten selected pictures show a toast and return. The dialog gets 2 for videos and
		// 1 for pictures.
		switch (currIndex) {
		case 0:
			if(previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1){
				if(previewVideo.adapter.SelectItem.size() > 1){
					Application.showToast("分享最多只能选择1个视频");
					return;
				}
				RemoteManager.getInstance().showShareDialog(previewVideo.adapter.SelectItem, 2, this);
			} else {
				Application.showToast("请选择要分享的文件");
			}
			break;
		case 1:
			if(previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1){
				if(previewPicture.adapter.SelectItem.size() > 9){
					Application.showToast("分享最多只能选择9张图片");
					return;
				}
				RemoteManager.getInstance().showShareDialog(previewPicture.adapter.SelectItem, 1, this);
			} else {
				Application.showToast("请选择要分享的文件");
			}
			break;
	}

	}

	/** 上传选中的文件
	 * @param v
	 */
	public void uploadTo( View v ) {
		// Uploading needs checkbox mode and a non-empty selection. It passes 3 for videos and 1
		// for pictures, and the View argument is not read.
		switch (currIndex) {
			case 0:
				if(previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1){
					RemoteManager.getInstance().uploadFile(previewVideo.adapter.SelectItem, "", "", 3, this,true);
				} else {
					Application.showToast("请选择要上传的文件");
				}
			break;
		case 1:
			if(previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1){
				RemoteManager.getInstance().uploadFile(previewPicture.adapter.SelectItem, "", "", 1, this,true);
			} else {
				Application.showToast("请选择要上传的文件");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared image, video and emergency lists, removes this activity from the
		// application's list and reloads the media library before the framework teardown.
		FileList.getInstance().getImageList().clear();
		FileList.getInstance().getVideoList().clear();
		FileList.getInstance().getEmergList().clear();
		Application.getInstance().deleteLastActivity();
		//重新加载媒体库
		MediaLibrary.getInstance().loadMediaItems(Application.getInstance());
		super.onDestroy();
	}
}
