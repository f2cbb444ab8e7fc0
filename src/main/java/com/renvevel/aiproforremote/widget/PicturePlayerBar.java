/*
 * Top bar of the picture player that shows a title and forwards taps on the back, previous, next
 * and share buttons to the PicturePlayerBarInterface set through setResponseInterface. It fills
 * CustomGroupWidget's hooks: getViewsId names the layout, findWidget binds the controls,
 * initMember builds the single listener and setBtnOnListener attaches it. autoHide and autoShow
 * switch the visibility of the whole bar.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.appinterface.AutoHideToolInterface;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;
import com.renvevel.aiproforremote.unistrong.R;

public class PicturePlayerBar extends CustomGroupWidget implements AutoHideToolInterface {

	// 点击事件接口
	PicturePlayerBarInterface picturePlayerBarInterface;
	// 控件
	TextView mTitle;
	ImageButton mImageBtnBack;
	ImageButton mImageBtnShared;
	ImageButton mImageBtnPre;
	ImageButton mImageBtnNext;
	ToggleButton mToggleBtnMore;
	// 点击监听器
	private PicturePlayerBarBtnListener mPicturePlayerBarBtnListener;
	
	public PicturePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置标题内容
	 */
	public void setTitle(String title){
		// findWidget must have run first, otherwise mTitle is null.
		mTitle.setText(title);
	}
	
	@Override
	public void setBtnOnListener() {
		
		// The shared listener comes from initMember, so that hook must have run first or the
		// buttons get a null listener; mToggleBtnMore is bound but gets no listener here.
		mImageBtnBack.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnPre.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnNext.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnShared.setOnClickListener(mPicturePlayerBarBtnListener);
		
	}
	
	/**
	 * 设置简单模式
	 * 隐藏上一张下一张图片按钮
	 */
	public void setSimpleState(){
		// GONE rather than INVISIBLE, so the space they took collapses.
		mImageBtnPre.setVisibility(View.GONE);
		mImageBtnNext.setVisibility(View.GONE);
	}
	
	@Override
	public void autoHide() {
		setVisibility(View.GONE);
	}

	@Override
	public void autoShow() {
		setVisibility(View.VISIBLE);
	}
	
	@Override
	public Object getClassInstance(){
		return this;
	}
	
	@Override
	protected int getViewsId(){
		return R.layout.picture_player_bar;
	}
	
	@Override
	protected void initMember(){
		mPicturePlayerBarBtnListener = new PicturePlayerBarBtnListener();
	}
	
	@Override
	protected void findWidget() {
		
		mTitle = (TextView)findViewById(R.id.pictureplayerbar_title);
		mImageBtnBack= (ImageButton)findViewById(R.id.pictureplayerbar_back);
		mToggleBtnMore = (ToggleButton)findViewById(R.id.pictureplayerbar_more);
		mImageBtnPre = (ImageButton)findViewById(R.id.pictureplayerbar_pre);
		mImageBtnNext = (ImageButton)findViewById(R.id.pictureplayerbar_next);
		mImageBtnShared = (ImageButton)findViewById(R.id.pictureplayerbar_shared);
	}

	public void setResponseInterface(PicturePlayerBarInterface pi){
		picturePlayerBarInterface = pi;
	}
	
	class PicturePlayerBarBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// setResponseInterface must be called before any tap, because each branch calls the
			// interface directly; taps on any other id are ignored.
			if(v.getId() == R.id.pictureplayerbar_back){
				picturePlayerBarInterface.clickBack();
			}
			else if(v.getId() == R.id.pictureplayerbar_next){
				picturePlayerBarInterface.clickNext();
			}
			else if(v.getId() == R.id.pictureplayerbar_pre){
				picturePlayerBarInterface.clickPre();
			}
			else if(v.getId() == R.id.pictureplayerbar_shared){
				picturePlayerBarInterface.clickShared();
			}
		}
		
	}
}
