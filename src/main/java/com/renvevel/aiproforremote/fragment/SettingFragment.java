/*
 * Shows a settings list of four entries, each opening its own activity when tapped. initMember
 * builds the labels and the adapter, findWidget finds the list, and initWidget joins them and adds
 * the click handling. The camera wifi entry opens DeviceSettingAct only while DeviceLinkState
 * reports an active session.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.CommonSetAct;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.SoftwareSettingAdapter;

import java.util.ArrayList;

public class SettingFragment extends MainFragment {
	ListView mListViewSettingItem;
	SoftwareSettingAdapter mSoftwareSettingAdapter;
	public ArrayList<String> mStrList;

	public SettingFragment(String fragmentTitle) {
		super(fragmentTitle);
	}

	/**
	 * Takes the page title from the string resource instead of from a caller.
	 */
	public SettingFragment() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}



	@Override
	public void findWidget() {
		this.mListViewSettingItem=(ListView) mView.findViewById(R.id.fragment_softwaresetting_lv_settingitem);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void initMember() {

		// The order of these labels must match the positions tested in onItemClick: 0 camera wifi,
		// 1 general, 2 help, 3 about.
		this.mStrList=new ArrayList<String>();
		this.mStrList.add("摄像机wifi设置");
		this.mStrList.add("通用设置");
		this.mStrList.add( "帮助");
		this.mStrList.add("关于");
		this.mSoftwareSettingAdapter=new SoftwareSettingAdapter(this.getActivity(), this.mStrList);
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_setting;
	}

	@Override
	public void initOther() {

	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		super.hideFragment();
	}


	@Override
	public void initWidget() {

		this.mListViewSettingItem.setAdapter(this.mSoftwareSettingAdapter);
		this.mListViewSettingItem.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positionNum, long id) {

				// Position 0 needs a live device session; without one, a toast asks the user to
				// connect to the device wifi first.
				if(positionNum==0){
					
					//deviceSetting					
					if(!DeviceLinkState.getInstance().getSessionState()){
						Application.getInstance().showToast("请先连接设备wifi");
					}else{
						Intent int_callDeviceSetting = new Intent(getActivity(),
								DeviceSettingAct.class);
						getActivity().startActivity(int_callDeviceSetting);

					}
				}else if(positionNum==1){
					Intent intend =new Intent(getActivity(), CommonSetAct.class);
					getActivity().startActivity(intend);

				}else if(positionNum==2){

					Intent intend =new Intent(getActivity(), HelpAct.class);
					getActivity().startActivity(intend);
				}else if(positionNum==3){

					Intent intend =new Intent(getActivity(), AboutAct.class);
					getActivity().startActivity(intend);
				}
			}

		});
	}

}
