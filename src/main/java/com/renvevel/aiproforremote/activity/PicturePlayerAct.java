/*
 * Displays pictures from the media library full screen, with a player bar that shows the title and
 * handles back, previous, next and share. initList builds mPicItemList first, optionally narrowed
 * to the pictures recorded as collected in a greenDAO database, and initWidget then reads that
 * list. One picture goes to a gesture image view; more go to a swipeable pager. mCurPicItem is the
 * shared index that the buttons, the start index, setPlayPosition and swipes all move, and that
 * sharing reads. Touch dispatch tells a single tap from a double tap or a swipe and toggles the
 * bar after a delay.
 */
package com.renvevel.aiproforremote.activity;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.Media;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.PicPlayListAdapter;
import com.renvevel.aiproforremote.widget.PicturePlayerBar;
import com.polites.android.GestureImageByFile;

import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class PicturePlayerAct extends BaseActivity implements
		PicturePlayerBarInterface{
	/**
	 * DOUBLECLICK is the message code ClickHandler acts on, DOUBLECLICK_INTERVAL is the delay in
	 * milliseconds before a tap toggles the bar, and MOVE_INTERVAL is the largest horizontal
	 * movement in pixels that still counts as a tap.
	 */
	public static final int DOUBLECLICK = 0; 
	public static final int DOUBLECLICK_INTERVAL = 500; 
	public static final int MOVE_INTERVAL = 100;
	private PicturePlayerBar mPicturePlayerBar;
	private ArrayList<AiproMedia> mPicItemList;
	private HackyViewPager mPicturePage = null;
	PicPlayListAdapter m_PicPlayListAdapter = null;
	GestureImageByFile mPicView = null;

	/**
	 * Static, so these are shared by every instance; they are only assigned when the activity is
	 * opened with IsCollect set to 1.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static CollectDao collectDao;
	private static List<de.greenrobot.daoexample.Collect> collectList;
	private static SQLiteDatabase db;
	
	public int mCurPicItem = 0;
	
	private AiproMedia mPicItem;
	/**
	 * Holds the X position of the last ACTION_DOWN, not a distance, so ACTION_UP can measure how
	 * far the finger moved.
	 */
	float moveDistance;
	/**
	 * True while a tap's delayed bar toggle is waiting to run.
	 */
	boolean bIsDoubleClick;
	ClickHandler clickHandler;
	AutoHideTool mAutoHideTool;
	
	@Override
	protected void initMember() {
		// The SDK is set up before the share button can use ShareSdkUtils, and displayRunnable
		// exists before any touch reaches dispatchTouchEvent.
		ShareSDK.initSDK(this);
		initList();
		clickHandler = new ClickHandler();
		this.displayRunnable = new DisplayRunnable();
		super.initMember();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	// A short tap toggles the player bar after a delay; a second tap or a swipe cancels it.
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logd("15031016 - dispatchTouchEvent - ev.action = " + ev.getAction());
		if (ev.getAction()== MotionEvent.ACTION_DOWN){
			moveDistance = ev.getX();
		}
		// Example: down at x=300 and up at x=350 moves 50, under 100, so the toggle is posted for
		// 500 ms; a second tap inside that time finds the flag set, cancels it and clears the
		// flag, so the bar stays as it was.
		if (ev.getAction()== MotionEvent.ACTION_UP){
			// Dropping any pending run first ensures that at most one toggle is queued.
			clickHandler.removeCallbacks(displayRunnable);
			if (!bIsDoubleClick && Math.abs(moveDistance - ev.getX()) < MOVE_INTERVAL){ 
				Logd("15031016 -- dispatchTouchEvent -- ");
				bIsDoubleClick = true;
				clickHandler.postDelayed(displayRunnable, DOUBLECLICK_INTERVAL);
				
			}else{
				clickHandler.removeCallbacks(displayRunnable);
				bIsDoubleClick = false;
			}
		}
		// The event is still passed on, so the pager and the image view keep getting swipes and
		// zoom gestures.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	public boolean onTouchEvent(android.view.MotionEvent event) {
        Logd("15031016 - onTouchEvent - event.action = " + event.getAction());
		return super.onTouchEvent(event);
	};
	@Override
	public void findWidget() {
		mPicturePlayerBar = (PicturePlayerBar) findViewById(R.id.act_pictureplayer_Pictureplayerbar);
	}
	@Override
	public void initWidget() {

		mPicturePlayerBar.setResponseInterface(this);
		mAutoHideTool = new AutoHideTool(mPicturePlayerBar);
		// A list of one picture uses the single gesture view and hides the pager; longer lists use
		// the pager and hide the single view.
		if (mPicItemList.size() <= 1){
			initCtrlPicture();
		}else{
			initCtrlList();
		}
		initPublicCtrl();
	}
	public void initCtrlPicture() {
		mPicturePage = ((HackyViewPager) findViewById(R.id.pictureplayer_act_picturepage));
		mPicturePage.setVisibility(View.GONE);
		mPicturePlayerBar.setSimpleState();
		mPicturePlayerBar.setTitle(mPicItemList.get(0).getTitle());
		mPicView = (GestureImageByFile) findViewById(R.id.pictureplayer_act_picture);
		mPicView.setImagePath(Uri.parse(mPicItemList.get(0).getLocation()).getPath());
	}
	public void initCtrlList() {
		findViewById(R.id.pictureplayer_act_picture).setVisibility(View.GONE);
		mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
		mPicturePage = (HackyViewPager) findViewById(R.id.pictureplayer_act_picturepage);
		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {  
			}
		});
		// The adapter is attached before the start index is applied, so setCurrentItem has pages
		// to move to.
		mPicturePage.setAdapter(m_PicPlayListAdapter);
		m_PicPlayListAdapter.notifyDataSetChanged();	
		Bundle picListBundle = getIntent().getExtras();
		if (picListBundle != null) {
			mCurPicItem = picListBundle.getInt("PicIndexInList");
		}
		// Page 0 is already showing after the adapter is set, so only a nonzero start index needs
		// a move.
		if (mCurPicItem != 0) {
			UpdateShowPic();		
		}
		
		// This listener takes the place of the one set above, so titles follow the selected
		// position, which becomes the current picture.
		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				mCurPicItem = position;
				mPicturePlayerBar.setTitle(mPicItemList.get(position).getTitle());
			}
			public void onPageScrolled(int positionOffset, float positionOffsetPixels,
					int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	

	public void initPublicCtrl() {
	}
	public void initList() {
		String strPicLoacation = getIntent().getStringExtra("PictrueLocation");
		int IsCollect = getIntent().getIntExtra("IsCollect", 0);
		// With a location extra, the first library item whose location equals it is kept in
		// mPicItem.
		if (strPicLoacation != null) {
			for (AiproMedia aiproMedia : MediaLibrary.getInstance().getPictureItems()) {
				if (aiproMedia.getLocation().equals(strPicLoacation)) {
					mPicItem = aiproMedia;
					break;
				}
			}
		} else {
			Logd("------strPicLoacation is null");
			mPicItemList = MediaLibrary.getInstance().getPictureItems();
		}

		// Collected mode opens the database named "db", loads every Collect row and keeps only
		// library pictures whose title equals a collected name, in collect-row order. For example,
		// a row named "a.jpg" matches the title "a". A library picture that matches several rows
		// is added once for each.
		if (IsCollect == 1){
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "db", null);
			db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
			collectDao = daoSession.getCollectDao();
			collectList = collectDao.loadAll();
			ArrayList<AiproMedia> tempList = new ArrayList<AiproMedia>();
			tempList = new ArrayList<AiproMedia>();
			for (de.greenrobot.daoexample.Collect collect : collectList) {
				for (AiproMedia media : mPicItemList) {
					Logd("------getLocation:" + media.getLocation() + ",gettitle:" + media.getTitle());
					// Collected names carry a four-character extension that titles lack
					if (media.getTitle().equals(collect.getName().substring(0, collect.getName().length() - 4))) {
						// Each match is copied into a new Media that reports type 0 and default
						// picture resource 0, then wrapped in an AiproMedia that reports no
						// expanded picture.
						Media media_temp = new Media(media.getTitle(), media.getSize(), media.getLocation()) {
							@Override
							public int getType() {
								return 0;
							}
							@Override
							public int getDefaultPictureResID() {
								return 0;
							}
		
						};
		
						AiproMedia aiproMedia = new AiproMedia(media_temp) {
							@Override
							public boolean isHaveExpandPicture() {
								return false;
							}
						};
						tempList.add(aiproMedia);
					}
				}
			}
			mPicItemList = tempList;
		}
	
		// The adapter is always built from the final list, whether it was filtered or not.
		m_PicPlayListAdapter = new PicPlayListAdapter(PicturePlayerAct.this);
		m_PicPlayListAdapter.setLists(mPicItemList);
	}
	
	private void UpdateShowPic() {
		if (mPicturePage != null) {
			if (mCurPicItem >= 0
					&& mCurPicItem < mPicItemList.size()) {
				// A jump of more than one page moves without animation, and a move to a
				// neighbouring page scrolls smoothly. For example, going from page 2 to page 5
				// differs by 3, so it jumps.
				if (Math.abs(mPicturePage.getCurrentItem() - mCurPicItem) > 1) {
					mPicturePage
							.setCurrentItem(mCurPicItem, false);
				} else {
					mPicturePage.setCurrentItem(mCurPicItem);
				}
			}
			mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
		}
	}

	@Override
	public void clickMore(boolean moreBtnState) {		
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_pictureplayer;
	}
	/**
	 * Starts from the pager's own current item, which a swipe may have changed, and wraps past the
	 * end: with 4 pictures, index 3 becomes 0.
	 */
	private void nextPic() {
		if (mPicturePage != null) {
			mCurPicItem = mPicturePage.getCurrentItem();
			mCurPicItem ++;
			if (mCurPicItem >= mPicItemList.size()) {
				mCurPicItem = 0;
			}
			UpdateShowPic();
		}
	}
	/**
	 * Wraps below the start: index 0 goes to the last picture, size minus 1.
	 */
	private void prePic() {
		if (mPicturePage != null) {
			mCurPicItem = mPicturePage.getCurrentItem();
			mCurPicItem--;
			if (mCurPicItem < 0) {
				mCurPicItem = mPicItemList.size() - 1;
			}

			UpdateShowPic();
		}
	}
	
	
	public void setPlayPosition(int iPosition) {
		if (mPicturePage != null) {

			// A position outside the list leaves mCurPicItem unchanged, but the pager and title
			// are still refreshed to the current index.
			if (iPosition >= 0
					&& iPosition <= mPicItemList.size() - 1) {
				mCurPicItem = iPosition;
			}
			UpdateShowPic();
		}

	}
	@Override
	public void clickBack() {
		finish();
	}

	@Override
	public void clickPre() {
		this.prePic();

	}
	@Override
	public void clickNext() {
		this.nextPic();

	}

	@Override
	public void clickShared() {
		ShareSdkUtils shareUtils = new ShareSdkUtils(PicturePlayerAct.this);
		// mCurPicItem follows the buttons, the start index, setPlayPosition and swipes.
		shareUtils.toShareImage("", "行车图片分享", mPicItemList.get(mCurPicItem).getLocation(), false, null, null);	
	}
	
	/**
	 * Used to post and cancel displayRunnable; for a DOUBLECLICK message it toggles the bar only
	 * while a tap is pending.
	 */
	class ClickHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what){
			case DOUBLECLICK:
				if (PicturePlayerAct.this.bIsDoubleClick){
					mAutoHideTool.viewShowStateChange();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	DisplayRunnable displayRunnable;
	
	/**
	 * Runs after the tap delay, toggles the bar and clears the flag, so the next tap starts a new
	 * cycle.
	 */
	class DisplayRunnable implements Runnable{

		@Override
		public void run() {
			
			if (PicturePlayerAct.this.bIsDoubleClick){
				mAutoHideTool.viewShowStateChange();
				PicturePlayerAct.this.bIsDoubleClick = false;
				
			}
			
		}
		
	}
	
	
}
