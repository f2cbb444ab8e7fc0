/*
 * Shows the picture items from MediaLibrary in a grid and runs a multi-select mode whose actions
 * sit in a FunctionBar. Taps and long presses go to MediaDisplayAdapter, which returns a
 * Select_State. The listeners turn that state into showing or hiding the bar, updating the
 * selected count, relabelling the top bar of the host LocalResAct, or opening PicturePlayerAct at
 * the tapped position. Bar presses come back through onClickBtn, which hands the adapter's
 * selected items to the FileListInterface given by setResponse. setResponse must therefore be
 * called before any action button other than select-all is pressed.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

/*
 * 显示图片列表的控件封装，
 * 在使用这个视图的时候需要通过 setResponse() 方法设置操作接口
 * */
public class FileListView extends CustomGroupWidget implements FunctionBarBtnInterface{

	public static final int PAGE_VIDEO = 0;//视频
	public static final int PAGE_PICTURE = 1;//图片
	
	static final String TAG = "Aipro-" + FileListView.class.getSimpleName();
	
	/**
	 * Receives the chosen bar action together with the selected items; it stays null until
	 * setResponse is called.
	 */
	FileListInterface fileListInterface;//操作接口对象
	public GridView mGridViewPictrue;//视频or图片列表显示gridview
	public FunctionBar mFunctionBar;//文件list操作按钮显示
	//视频or图片操作接口
	PictureOnItemClickListener mPictrueOnItemClickListener;
	PictureOnLongClickListener mPictureOnLongClickListener;
	
	/**
	 * Taken from MediaLibrary in initMember; getMediaList and getPictureList both return this same
	 * reference.
	 */
	ArrayList<AiproMedia> mPictureList;
	boolean mIsDoubleClick;
	public MediaDisplayAdapter mPictureAdapter;//图片or视频
	String mstrPictureTitle, mstrVideoTitle;
	
	String mCurrentTitle = null;
	
	RelativeLayout mRelativeLayoutRoot;
	
	boolean mFirstPage = true;
	
	/**
	 * Set once the grid has received its extra bottom margin, so the touch listener applies the
	 * margin only once.
	 */
	public boolean hasChangeMargin = false;

	/**
	 * Kept from the constructor; the click handlers cast it to LocalResAct to relabel its top bar,
	 * so this view must be hosted by that activity or a ClassCastException follows.
	 */
	Context mcontext;
		
	public FileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public FileListView(Context context) {
		super(context);
		mcontext = context;
	}
	
	/**
	 * Returns true when it used the back press to close the bar and drop the selection, and false
	 * when the bar was already hidden, so the caller can handle back itself.
	 */
	public boolean onBack(){
		boolean result = false;
		if(mFunctionBar.isShow()){
			mFunctionBar.hide();
			mPictureAdapter.clearSelect();
			result = true;
		}
		return result;
	}
	
	 //获取当前adapter的图片list
	public ArrayList<AiproMedia> getMediaList() {
		return mPictureList;
	}
	
	@Override
	public void onClickBtn(int btnIndex) {
		 
		Logd("1492 - btnIndex = "+ btnIndex );
		// Select-all keeps the bar open; only when setAllSelect returns true is the bar told that
		// all getCount() items are selected, which also sets the single-only buttons through
		// setSelectNum.
		if(btnIndex == FunctionBar.BTN_ALLSELECT){
			if(mPictureAdapter.setAllSelect()){
				//全选
				mFunctionBar.setSelectNum(mPictureAdapter.getCount());
			}
		} else {
			// The selection is read before clearSelect below; clearing first would lose it.
			// FunctionBar's click listener hides the bar and calls barHide again after this
			// returns.
			fileListInterface.clickFunctionBarItem(btnIndex, mPictureAdapter.getSelectItemList());
			mFunctionBar.hide();
			mPictureAdapter.clearSelect();
		}
	}


	@Override
	public void barHide() {
		mPictureAdapter.clearSelect();
	}

	public ArrayList<AiproMedia> getPictureList(){
		return mPictureList;
	}
	
	/**
	 * The path is not read; the new item must already be in the list the adapter draws from,
	 * because only a refresh happens here.
	 */
	public void addNewFile(String strFilePath){
		mPictureAdapter.notifyDataSetChanged();
	}
	
	//设置界面更新
	public void UpdateAdapter(int page){
		mPictureAdapter.notifyDataSetChanged();
	}
	
	//设置界面更新
	public void UpdateAdapter(){
		mPictureAdapter.notifyDataSetChanged();
	}

	/**
	 * Only the first property is read, and its image id and single-only flag go to all three
	 * buttons. They are added in the order share, upload, delete, so they take consecutive ids
	 * from the bar's counter. An empty array adds nothing.
	 */
	public void setFunction(FunctionBar.FunctionBtnProperty[] functionBtnPropertyArray){
		if(functionBtnPropertyArray.length == 0){
			return;
		} else {
			FunctionBar.FunctionBtnProperty fbp = functionBtnPropertyArray[0];
			
			mFunctionBar.addShareBtn(fbp.btnresID, fbp.btnIsSingle);
			
			mFunctionBar.addUploadBtn(fbp.btnresID, fbp.btnIsSingle);
			
			mFunctionBar.addDelBtn(fbp.btnresID, fbp.btnIsSingle);
		}
	}
	
	/**
	 * Passes one property whose single-only flag is false, so none of the three added buttons is
	 * tracked for enabling by selection count.
	 */
	public void initProperty(){
		setFunction(new FunctionBar.FunctionBtnProperty[]{
				new FunctionBar.FunctionBtnProperty(R.drawable.selector_devicefunctionbar_imagebtn_delete,false),
				});
	}
	
	//设置界面适配器
	public void setAdapter(Context context){
		// Replaces only the adapter field; the grid keeps the adapter it was given in initWidget.
		mPictureAdapter = new MediaDisplayAdapter(context,mPictureList);
	}

	//设置操作接口
	public void setResponse(FileListInterface fileListInterface){
		this.fileListInterface = fileListInterface;
	}

	@Override
	public Object getClassInstance() {
		return this;
	}
	
	/*
	 * 封装一些类成员对象 
	 * */
	@Override
	protected void initMember(){
		mPictrueOnItemClickListener = new PictureOnItemClickListener();
		mPictureOnLongClickListener = new PictureOnLongClickListener();
		mPictureList = MediaLibrary.getInstance().getPictureItems();
		// Built over the same list held in mPictureList, using the inherited context field rather
		// than mcontext.
		mPictureAdapter = new MediaDisplayAdapter(context, mPictureList);
	}
	
	/*
	 * 查询布局里面的view对象
	 * */
	@Override
	protected void findWidget() {
		mGridViewPictrue = (GridView)findViewById(R.id.filelistview_gridview_pictrue);
		mFunctionBar = (FunctionBar)findViewById(R.id.filelistview_functionbar);
	}
	
	@Override
	protected void setBtnOnListener() {
		// A long press enters selection mode and a tap toggles or opens an item; the bar reports
		// its button presses back to this view through onClickBtn.
		mGridViewPictrue.setOnItemLongClickListener(mPictureOnLongClickListener);
		mGridViewPictrue.setOnItemClickListener(mPictrueOnItemClickListener);
		mFunctionBar.setBtnResponse(this);
	}
	
	@Override
	protected int getViewsId() {
		return R.layout.filelist_view;
	}

	@Override
	protected void initWidget(){
		// The adapter is attached before initProperty adds the bar buttons; super.initWidget runs
		// last, after the listeners here are in place.
		Logd("141122 - initOther - mPictureAdapter.length = "+ mPictureAdapter.getCount());
		mGridViewPictrue.setAdapter(mPictureAdapter);
		initProperty();
		// When the user drags while the last item is visible and the bar is showing, the grid gets
		// 10px top and 400px bottom margins. For example, with 12 items the margin is applied once
		// the last visible position is 11. The listener returns false so the grid still scrolls.
		mGridViewPictrue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch(e.getAction()){
				case MotionEvent.ACTION_MOVE:
					//滚动到最后一项且操作栏显示时，给列表留出底部空间
					if(!hasChangeMargin && mGridViewPictrue.getLastVisiblePosition() == (mGridViewPictrue.getCount() - 1) && (mFunctionBar.getVisibility() == View.VISIBLE)){
						Log.d("scroll view","change!!");
						// The new params carry no RelativeLayout rules, so any positioning given
						// to the grid in the layout file is replaced along with the margins.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
						lp.setMargins(0,10,0,400);
						mGridViewPictrue.setLayoutParams(lp);
						hasChangeMargin = true;
					}
					
                    break;
				}
				return false;
			}
		});
		
		super.initWidget();
	}
	
	class PictureOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter decides the transition from its own selection state; this listener only
			// mirrors the result in the two bars.
			MediaDisplayAdapter.Select_State mClickState = mPictureAdapter.onItemClick(view, position);
			switch(mClickState){
			// CLOSE ends selection mode: the bar is hidden and the top button goes back to its
			// select label.
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString("选择");
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString("取消");
				break;
			case SELECT_STATE_OFF:
				// OFF means selection mode is not active, so a tap opens the player. The grid
				// position is passed as PicIndexInList, an index into the same picture list.
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
				Intent int_callPictrue = new Intent(FileListView.this.context, PicturePlayerAct.class);
				int_callPictrue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int_callPictrue.putExtra("PicIndexInList", position);
				FileListView.this.context.startActivity(int_callPictrue);
				break;
			case SELECT_STATE_OPEN:
				break;
			default:break;
			}
		}
	}
	
	class PictureOnLongClickListener implements AdapterView.OnItemLongClickListener{//选择图片操作
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Always returns true, so no tap event follows the long press.
			MediaDisplayAdapter.Select_State mClickState = mPictureAdapter.onItemLongClick(view, position);
			switch(mClickState){
			case SELECT_STATE_OPEN:
				// show receives the adapter's item count, which FunctionBar stores in the same
				// counter its add methods use for button ids.
				mFunctionBar.show(mPictureAdapter.getCount());
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString("取消");
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString("取消");
				break;
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString("选择");
				break;
			case SELECT_STATE_OFF:
				break;
			}
			return true;
		}
	}
}
