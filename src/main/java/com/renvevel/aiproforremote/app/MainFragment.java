/*
 * Base fragment that builds its view through abstract hooks and tracks whether it is shown.
 * onCreate runs initMember before the framework call. onCreateView inflates the layout into mView
 * and then runs findWidget, initWidget and initOther, so those hooks can look up views in mView.
 * onResume and onPause drive the shown flag through toShowFragment and toHideFragment, which call
 * showFragment or hideFragment only when the flag actually changes.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MainFragment extends Fragment {
	
	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(),msg);
	}
	
	protected View mView;
	public Handler mHandler ;

	public boolean mIsShow = false;
	public String mFragmentTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logd("Fragment onCreate");
		initMember();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logd("Fragment onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(getLayoutViewId(), container, false);
		findWidget();
		initWidget();
		initOther();
		return mView;
	}

	public MainFragment(String fragmentTitle) {
		mFragmentTitle = fragmentTitle;
		mIsShow = false;
	}

	/**
	 * The framework recreates fragments through this public no-argument constructor, so a title
	 * given to the other constructor is not restored then and mFragmentTitle stays null unless set
	 * again.
	 */
	public MainFragment() {
		mIsShow = false;
	}

	public abstract void initMember();

	public abstract int getLayoutViewId();

	public abstract void findWidget();

	public abstract void initWidget();

	public abstract void initOther();

	public void toShowFragment() {
		Logd("150123 - toShowFragment - 1 - mIsShow = " + mIsShow);
		if (mIsShow == false) {
			showFragment();
		}
		Logd("150123 - toShowFragment - 2 - mIsShow = " + mIsShow);
	}

	public void toHideFragment() {
		Logd("150123 - toHideFragment - 1 - mIsShow = " + mIsShow);
		if (mIsShow == true) {
			hideFragment();
		}
		Logd("150123 - toHideFragment - 2 - mIsShow = " + mIsShow);
	}

	public void showFragment() {
		mIsShow = true;
	}

	public void hideFragment() {
		mIsShow = false;
	}
	public boolean isShowFragment(){
		return mIsShow;
	}

	public void setFragmentTitle(String strTitle) {
		mFragmentTitle = strTitle;
	}

	public void setHandler(Handler handler){
		mHandler = handler;
	}
	

	public boolean onBack(){
		return false;
		
	}

	@Override
	public void onResume() {
		Logd("Fragment onResume");
		toShowFragment();
		super.onResume();
	}

	@Override
	public void onPause() {
		Logd("Fragment onPause");
		toHideFragment();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logd("Fragment onDestroy");
		super.onDestroy();
	}

	public String getmFragmentTitle() {
		return mFragmentTitle;
	}

}
