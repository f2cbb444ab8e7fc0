/*
 * Builds a bar of image buttons for device actions (photograph, pause or play, full screen,
 * setting, delete, change and preview) plus a wifi-name label, inflated from the
 * device_function_bar layout through the CustomGroupWidget hooks. findWidget looks up the views,
 * initWidget attaches one shared BtnOnClickListener to each button, and that listener passes each
 * click to the DeviceFunctionBarInterface the host registered. Callers set what is visible with
 * setMode, which turns a mode constant into showing or hiding the whole bar and into calls to
 * setBtnShowState for single buttons. setBtnShowState animates a button in or out: it changes
 * visibility at once when showing, and only after the hide animation ends when hiding.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.unistrong.R;

public class DeviceFunctionBar extends CustomGroupWidget{
	/**
	 * The seven buttons found in findWidget; each one is also a case in setBtnShowState and in the
	 * click dispatch, matched by the same view id.
	 */
	ImageButton ib_Change;
	ImageButton ib_Photograph;
	ImageButton ib_Stop;
	ImageButton ib_FullScreen;
	ImageButton ib_Setting;
	ImageButton ib_Delete;
	ImageButton ib_Preview;
	ImageView iv_AfterChange;
	ImageView iv_BeforeDownload;
	ImageView iv_BeforeStop;
	ImageView iv_BeforeFullScreen;
	ImageView iv_BeforeDelete;
	ImageView iv_BeforeSetting;
	TextView tv_wifiName;
	
	/**
	 * Display states accepted by setMode; MODE_NOT_ONLINE and MODE_ONLINE share one branch, and
	 * any other value leaves the bar unchanged because the switch has no default.
	 */
	public static final int MODE_NO_DEVICE = 0;
	public static final int MODE_NOT_ONLINE = 1;
	public static final int MODE_ONLINE = 2;
	public static final int MODE_LINKED = 3;
	public static final int MODE_PLAY = 4;
	
	public DeviceFunctionBar(Context context) {
		super(context);
	}
	public DeviceFunctionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
	protected void initMember() {
		// The listener is created first because initWidget gives this same object to every button,
		// so it must exist before initWidget runs.
		btnOnClickListener = new BtnOnClickListener();
		super.initMember();
	}
	
	@Override
	public Object getClassInstance() {
		return DeviceFunctionBar.this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.device_function_bar;
	}

	@Override
	protected void findWidget() {
		// Each lookup searches the inflated layout by id; the ids used here are the ones that
		// setBtnShowState and BtnOnClickListener switch on.
		ib_Change = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_change);
		ib_FullScreen = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_fullscreen);
		ib_Photograph = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_photograph);
		ib_Preview = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_preview);
		ib_Stop = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_stop);
		ib_Setting = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_setting);
		ib_Delete = (ImageButton)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_imagebtn_delete);
		tv_wifiName = (TextView)DeviceFunctionBar.this.findViewById(R.id.devicefunctionbar_tv_wifiName);
	}

	@Override
	protected void initWidget() {
		// One listener serves all seven buttons and tells them apart by view id.
		ib_Change.setOnClickListener(btnOnClickListener);
		ib_FullScreen.setOnClickListener(btnOnClickListener);
		ib_Stop.setOnClickListener(btnOnClickListener);
		ib_Setting.setOnClickListener(btnOnClickListener);
		ib_Delete.setOnClickListener(btnOnClickListener);
		ib_Preview.setOnClickListener(btnOnClickListener);
		ib_Photograph.setOnClickListener(btnOnClickListener);
		super.initWidget();
	}
	
	/**
	 * Only the stop button's drawable changes: true selects the play selector and false the stop
	 * selector, while its visibility and listener stay as they were.
	 */
	public void SetImageIsPause(boolean isSelect){
		if(isSelect)	ib_Stop.setImageResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
		else {
			ib_Stop.setImageResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
		}
	}
	
	public void setWifiName(String wifiName){
		tv_wifiName.setText(wifiName);
	}
	
	/**
	 * @description
	 * 设置显示状态
	 */
	public void setMode(final int mode){
		// MODE_NO_DEVICE hides the whole bar; every other handled mode makes it visible, hides
		// setting and shows fullscreen, stop, delete and photograph. Only the online branch
		// touches preview, where it hides it, and no branch touches change, so those two keep
		// whatever state earlier calls left.
		switch(mode){
		case MODE_NO_DEVICE:
			hide();
			break;
		case MODE_NOT_ONLINE: 
		case MODE_ONLINE:
			Logd("141229 - Mode_Online");
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_preview);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);
			Logd("141229 - Mode_Online - setBtnShowState");
			break;
		case MODE_LINKED: 
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);
			break;
		case MODE_PLAY:
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);		//全屏
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);		//播放，暂停（停止）
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);		//设置
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);		//删除
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);	//拍照
			break;
		}
	}
	
	/**
	 * Until this receives a non-null value, button clicks reach no callback.
	 */
	public void setDeviceFunctionBarInterface(DeviceFunctionBarInterface deviceFunctionBarInterface){
		this.deviceFunctionBarInterface = deviceFunctionBarInterface;
	}
	/**
	 * Makes the bar visible; with false the change button is animated out, and with true nothing
	 * is done to that button.
	 */
	public void setChangeMode(boolean isEnable){
		show();
		if(!isEnable) setBtnShowState(false, R.id.devicefunctionbar_imagebtn_change);	//切换
	}
	public void show(){
		// VISIBLE here and GONE in hide act on the whole bar, and GONE also gives up its layout
		// space.
		DeviceFunctionBar.this.setVisibility(View.VISIBLE);
	}
	public void hide(){
		DeviceFunctionBar.this.setVisibility(View.GONE);
	}
	
	/**
	 * Moves one button, chosen by view id, toward shown or hidden with an animation. For example,
	 * calling it with false and the stop id while ib_Stop is VISIBLE loads btn_hide, attaches an
	 * end listener and starts it, and the button only becomes GONE in onAnimationEnd. An id
	 * missing from the switch does nothing.
	 */
	public void setBtnShowState(boolean showBtn, int showBtnId){
		// The target starts as GONE; each case compares it with the button's current visibility
		// and skips all work when they already match, so an INVISIBLE button still counts as
		// different from GONE and gets animated.
		int visibilityState = View.GONE;
		Animation anim = null;
		if(showBtn){
			// A new Animation is loaded from the Application context on each call, so the listener
			// attached below belongs only to this call's animation.
			anim = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.btn_show);
			visibilityState = View.VISIBLE;
		}
		else anim = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.btn_hide);
		
		switch(showBtnId){
		case R.id.devicefunctionbar_imagebtn_photograph:
			// When showing, visibility is set before the animation starts so the show effect is
			// drawn; when hiding, the button stays visible while btn_hide plays and the listener
			// applies GONE at the end.
			if(visibilityState != ib_Photograph.getVisibility()){
				if(showBtn) ib_Photograph.setVisibility(visibilityState);
				else{
					// Copied into final locals so the anonymous listener can capture the button
					// and the target visibility.
					final ImageButton button = ib_Photograph;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Photograph.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_stop:
			// Same show or hide pattern as the photograph case, applied to the stop button.
			if(visibilityState != ib_Stop.getVisibility()){
				if(showBtn) ib_Stop.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_Stop;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Stop.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_fullscreen:
			if(visibilityState != ib_FullScreen.getVisibility()){
				if(showBtn) ib_FullScreen.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_FullScreen;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_FullScreen.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_setting:
			if(visibilityState != ib_Setting.getVisibility()){
				if(showBtn) ib_Setting.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_Setting;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Setting.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_delete:
			if(visibilityState != ib_Delete.getVisibility()){
				if(showBtn) ib_Delete.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_Delete;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Delete.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_change:
			// The log records the target visibility value for the change button before the same
			// comparison and animation steps run.
			Logd("141229 - devicefunctionbar_imagebtn_change - showState = " + visibilityState);
			if(visibilityState != ib_Change.getVisibility()){
				if(showBtn) ib_Change.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_Change;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Change.startAnimation(anim);
			}
			break;
		case R.id.devicefunctionbar_imagebtn_preview:
			// Preview follows the same pattern; setMode hides it only in the online branch.
			if(visibilityState != ib_Preview.getVisibility()){
				if(showBtn) ib_Preview.setVisibility(visibilityState);
				else{
					final ImageButton button = ib_Preview;
					final int i = visibilityState;
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							button.setVisibility(i);
						}
					});
				}
				ib_Preview.startAnimation(anim);
			}
			break;
		}
	}
	
	/**
	 * Created in initMember and shared by all buttons through initWidget.
	 */
	BtnOnClickListener btnOnClickListener;
	DeviceFunctionBarInterface deviceFunctionBarInterface;
	/**
	 * Maps the clicked view's id to one callback, so the stop button calls onClickPauseOrPlay
	 * whichever image SetImageIsPause shows, and the change button calls onClickChangeDevice.
	 */
	class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// With no interface registered, every click is dropped.
			if(deviceFunctionBarInterface != null){
				switch(v.getId()){
				case R.id.devicefunctionbar_imagebtn_photograph : deviceFunctionBarInterface.onClickPhotograph(); break;
				case R.id.devicefunctionbar_imagebtn_stop: deviceFunctionBarInterface.onClickPauseOrPlay();break;
				case R.id.devicefunctionbar_imagebtn_fullscreen: deviceFunctionBarInterface.onClickFullScreen(); break;
				case R.id.devicefunctionbar_imagebtn_setting: deviceFunctionBarInterface.onClickSetting(); break;
				case R.id.devicefunctionbar_imagebtn_delete: deviceFunctionBarInterface.onClickDelete(); break;
				case R.id.devicefunctionbar_imagebtn_change: deviceFunctionBarInterface.onClickChangeDevice(); break;
				case R.id.devicefunctionbar_imagebtn_preview: deviceFunctionBarInterface.onClickPreview();break;
				}
			}
		}
		
	}
}
