/*
 * A vertical bar of action buttons that reports each press by view id to a
 * FunctionBarBtnInterface. Buttons come from two sources: the XML attributes read at inflation
 * (image buttons, a select-all button and a divider) and the addShareBtn, addUploadBtn and
 * addDelBtn calls, which number their buttons from mTotalItemNum. Buttons marked single-only are
 * kept in mSingleBtn by id, and setSelectNum enables them only when exactly one item is selected.
 * After any press other than select-all, the click listener hides the bar and calls barHide.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

/*
 * 底部操作按钮封装视图
 * */
public class FunctionBar extends LinearLayout {
	
	/**
	 * Ids given to the attribute-defined image buttons by position; BTN_ALLSELECT is the
	 * select-all button's id, which the click listener checks to keep the bar open.
	 */
	public static final int BTNNUM0 = 0;
	public static final int BTNNUM1 = 1;
	public static final int BTNNUM2 = 2;
	public static final int BTNNUM3 = 3;
	public static final int BTNNUM4 = 4;
	public static final int BTNNUM5 = 5;
	public static final int BTNNUM6 = 6;
	public static final int BTNNUM7 = 7;
	public static final int BTN_ALLSELECT=8;
	
	static final String TAG = "Aipro-" + FunctionBar.class.getSimpleName();

	/**
	 * Next id for the add methods and the value their limit is checked against; show() overwrites
	 * it with the item count.
	 */
	int mTotalItemNum = 0;
	Context mContext;
	FunctionBarBtnInterface mFunctionBarBtnInterface;
	BtnOnClickListener mBtnOnClickListener;
	
	/**
	 * Ids of buttons that setSelectNum enables only when exactly one item is selected.
	 */
	ArrayList<Integer> mSingleBtn;
	
	Button mBtnAllSelect;
	/**
	 * The fields are package-private and are read directly by FileListView in the same package.
	 */
	public static class FunctionBtnProperty{
		public FunctionBtnProperty(int btnresID, boolean btnIsSingle) {
			super();
			this.btnresID = btnresID;
			this.btnIsSingle = btnIsSingle;
		}
		int btnresID;/*图片id*/
		boolean btnIsSingle;/*是否只在单选时可用*/
	}
	
	void Logd(String str){
		Application.Logd(TAG, str);
	}
	
	/**
	 * The bar must already be attached under a LinearLayout, because its layout params are cast to
	 * LinearLayout.LayoutParams.
	 */
	public void setMargins(int l, int t, int r, int b) {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)getLayoutParams();
		p.setMargins(l, t, r, b);
		this.requestLayout();
	}
	
	public FunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		
		// initMember must run first because initAttribution adds to mSingleBtn; mContext is set
		// earlier because the select-all button is built from it.
		initMember();
		initAttribution(context, attrs);
		initView();
	}

	/**
	 * This constructor reads no attributes and adds no buttons; only the add methods fill the bar.
	 */
	public FunctionBar(Context context){
		super(context);
		initMember();
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void addDelBtn(int resID,boolean isSingleBtn){
		// A button is created only while the counter is below 7, but the counter still advances
		// and the single-only id is still recorded. For example, at counter 6 a button with id 6
		// is added and the counter becomes 7; the next call adds no view.
		if (mTotalItemNum < BTN_ALLSELECT - 1) {
			Button bt_del = new Button(mContext);
			bt_del.setId(mTotalItemNum);
			bt_del.setOnClickListener(mBtnOnClickListener);
			bt_del.setText("删    除");
			bt_del.setBackgroundResource(R.drawable.selector_btn_background);
			bt_del.setTextColor(Color.BLACK);
			
			bt_del.setOnTouchListener(new ItemOnTouch());
			addView(bt_del);
		}
		if (isSingleBtn) {
			mSingleBtn.add(mTotalItemNum);
		}
		mTotalItemNum++;
	}

	public void addShareBtn(int resID,boolean isSingleBtn){
			if (mTotalItemNum < BTN_ALLSELECT - 1) {
				Button bt_share = new Button(mContext);
				bt_share.setId(mTotalItemNum);
				bt_share.setOnClickListener(mBtnOnClickListener);
				bt_share.setText("分享到广场");
				bt_share.setBackgroundResource(R.drawable.selector_btn_background);
				bt_share.setTextColor(Color.BLACK);
				
				bt_share.setOnTouchListener(new ItemOnTouch());
				addView(bt_share);
				// Share and upload are each followed by a divider; delete is not.
				addCutLine(mContext);
			}
			if (isSingleBtn) {
				mSingleBtn.add(mTotalItemNum);
			}
			mTotalItemNum++;
	}
	
	public void addUploadBtn(int resID,boolean isSingleBtn){
			if (mTotalItemNum < BTN_ALLSELECT - 1) {
				Button bt_upload = new Button(mContext);
				bt_upload.setId(mTotalItemNum);
				bt_upload.setOnClickListener(mBtnOnClickListener);
				bt_upload.setText("上    传");
				bt_upload.setBackgroundResource(R.drawable.selector_btn_background);
				bt_upload.setTextColor(Color.BLACK);
				
				bt_upload.setOnTouchListener(new ItemOnTouch());
				addView(bt_upload);
				addCutLine(mContext);
			}
			if (isSingleBtn) {
				mSingleBtn.add(mTotalItemNum);
			}
			mTotalItemNum++;
	}
	
	public class ItemOnTouch implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				((Button)v).setTextColor(Color.WHITE);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				((Button)v).setTextColor(Color.BLACK);
			}
			// Returning false lets the click listener still fire after the colour change.
			return false;
		}
	}
	
	//给按钮添加响应事件
	@Override
    protected void onFinishInflate() {
        // This runs after the constructor, so it also reaches the attribute image buttons, the
        // select-all button and the dividers, as well as any XML children.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setOnClickListener(mBtnOnClickListener);
        }
        super.onFinishInflate();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming ACTION_DOWN claims touches that land on the bar's background, so they do not
		// pass to the views behind it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setBtnResponse(FunctionBarBtnInterface functionBarBtnInterface){
		mFunctionBarBtnInterface = functionBarBtnInterface;
	}
	
	//初始化成员变量
	void initMember(){
		mSingleBtn = new ArrayList<Integer>();
		mBtnOnClickListener = new BtnOnClickListener();
	}
	
	//加载属性数据，并添加到布局
	@SuppressWarnings("deprecation")
	void initAttribution(Context context,AttributeSet attrs){
		// Attribute index 0 is the button count, 1+i the single-only flag, 9+i the drawable, and
		// 17 the select-all drawable. With count 2, ids 0 and 1 get drawables 9 and 10 and flags 1
		// and 2. The default of -1 skips the loop, but the select-all button and the divider are
		// still added. Buttons past index 7 get no background.
		TypedArray t = this.getContext().obtainStyledAttributes(attrs, R.styleable.FunctionBar);
		int iBtnNum = t.getInt(0, -1);
		
		for (int i = 0; i < iBtnNum; i++) {
			ImageButton imageBtn = new ImageButton(context);
			switch (i) {
			case BTNNUM0:
				imageBtn.setBackgroundDrawable(t.getDrawable(9));
				if (t.getBoolean(1, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM1:
				imageBtn.setBackgroundDrawable(t.getDrawable(10));
				if (t.getBoolean(2, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM2:
				imageBtn.setBackgroundDrawable(t.getDrawable(11));
				if (t.getBoolean(3, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM3:
				imageBtn.setBackgroundDrawable(t.getDrawable(12));
				if (t.getBoolean(4, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM4:
				imageBtn.setBackgroundDrawable(t.getDrawable(13));
				if (t.getBoolean(5, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM5:
				imageBtn.setBackgroundDrawable(t.getDrawable(14));
				if (t.getBoolean(6, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM6:
				imageBtn.setBackgroundDrawable(t.getDrawable(15));
				if (t.getBoolean(7, false))
					mSingleBtn.add(i);
				break;
			case BTNNUM7:
				imageBtn.setBackgroundDrawable(t.getDrawable(16));
				if (t.getBoolean(8, false))
					mSingleBtn.add(i);
				break;
			}
			imageBtn.setId(i);
			
			addView(imageBtn);
		}
		// Select-all comes after the image buttons and before the divider.
		addAllSelectBtn(t.getDrawable(17));
		addCutLine(context);
	}
	
	private void addCutLine(Context context) {
		View myView = new View(context);
		myView.setBackgroundResource(R.color.gray_bottom);
		float density = context.getResources().getDisplayMetrics().density;
		// The divider is 1dp rounded to pixels: density 2.0 gives (int)2.5 = 2px, and density 3.0
		// gives 3px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(1 * density + 0.5f));  
		myView.setLayoutParams(layoutParams);
		addView(myView);
	}
	
	//设置全选按钮
	void addAllSelectBtn(){
		// This variant uses a fixed selector resource instead of an attribute drawable.
		mBtnAllSelect = new Button(mContext);
		mBtnAllSelect.setText("全    选");
		mBtnAllSelect.setBackgroundResource(R.drawable.selector_functionitembar_imagetextbtn_allselect);
		mBtnAllSelect.setId(BTN_ALLSELECT);
		mBtnAllSelect.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((Button)v).setTextColor(Color.WHITE);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((Button)v).setTextColor(Color.BLACK);
				}
				
				return false;
			}
		});
		mBtnAllSelect.setTextColor(Color.BLACK);
		addView(mBtnAllSelect);
	}
	
	//设置全选按钮
	void addAllSelectBtn(Drawable drawable){
		mBtnAllSelect = new Button(mContext);
		mBtnAllSelect.setText("全    选");
		mBtnAllSelect.setBackgroundDrawable(drawable);
		mBtnAllSelect.setId(BTN_ALLSELECT);
		mBtnAllSelect.setTextColor(Color.BLACK);
		mBtnAllSelect.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((Button)v).setTextColor(Color.WHITE);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((Button)v).setTextColor(Color.BLACK);
				}
				
				return false;
			}
		});
		mBtnAllSelect.setVisibility(VISIBLE);
		addView(mBtnAllSelect);
	}
	
	void initView(){
		setGravity(Gravity.CENTER);
		Logd("1492 - initView - getChildCount() = "+ getChildCount());
	}
	
	public boolean isShow(){
		boolean bresult = false;
		if(getVisibility() == VISIBLE)
			bresult = true;
		return bresult;
	}
	
	public void hide(){
		setVisibility(GONE);
	}
	public void show(int iItemNum){
		// Overwrites the counter used by the add methods with the item count, so any later add
		// call is limited by this value.
		mTotalItemNum = iItemNum;
		setVisibility(VISIBLE);
	}
	
	//设置选择的够选个数
	public void setSelectNum(int iCount) {
		// Single-only buttons are enabled for exactly one selection; for 0 or for 3 selected items
		// they are disabled.
		if (iCount == 1){
			for (Integer iBtnNo : mSingleBtn) {
				findViewById(iBtnNo).setEnabled(true);
			}
		}else{
			for (Integer iBtnNo : mSingleBtn) {
				findViewById(iBtnNo).setEnabled(false);
			}
		}
	}
	
	//要接收底部按钮响应
	class BtnOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// With no interface set, a press does nothing and the bar stays visible.
			if(mFunctionBarBtnInterface!=null){
				// The press is reported before the bar hides, so the receiver reads the selection
				// before barHide clears it.
				mFunctionBarBtnInterface.onClickBtn(v.getId());
				//不是全选按钮时才隐藏
				if(v.getId()!=BTN_ALLSELECT){
					hide();
					mFunctionBarBtnInterface.barHide();
				}
			}
		}
	}	
}
