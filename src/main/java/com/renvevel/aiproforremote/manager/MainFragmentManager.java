/*
 * Keeps one main fragment in a container view and swaps it through a support FragmentManager when
 * a different id is asked for. SetFragmentManager must run first: it stores the manager and
 * container id and resets the tracking state. addFragment filters repeated ids, and addNewFragment
 * builds the fragment from the factory, replaces the container content, passes the title to the
 * callback interface and records the fragment by id.
 */
package com.renvevel.aiproforremote.manager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import java.util.HashMap;

public class MainFragmentManager{
	static final String TAG = "Aipro-" + "MainFragmentManager";
	
	public enum Fragment_Name {
		FRAGMENT_NULL,
		FRAGMENT_SYNC,
		FRAGMENT_LOCALFILE,
		FRAGMENT_REMOTE, 
		FRAGMENT_CLOUDSOURCE, 
		FRAGMENT_SHARED
    }
	
	FragmentManager mFragmentManager;
	
	int mViewContainerId;
	
	boolean mbHaveFragment;
	/**
	 * -1 until the first fragment is added, so any other id passes the check in addFragment.
	 */
	public int mCurrentFragmentId;
	public MainFragment mCurrentFragment;
	
	MainFragmentManagerInterface mainFragmentManagerInterface;
	private HashMap<Integer , MainFragment> mFragments ;
	
	public MainFragmentManager(MainFragmentManagerInterface mainFragmentManagerInterface) {
		super();
		this.mainFragmentManagerInterface = mainFragmentManagerInterface;
	}

	void Logd(String msg){
		BaseApplication.Logd(TAG, msg);
	}

	void Loge(String msg){
		BaseApplication.Loge(TAG, msg);
	}
	
	void initMember(){
		mFragments = new HashMap<Integer , MainFragment>();
		
		mbHaveFragment = false;
		mCurrentFragmentId = -1;
		
		mCurrentFragment = null;
	}
	
	public void SetFragmentManager(FragmentManager fragmentManager, int resouceId){
		mFragmentManager = fragmentManager;
		mViewContainerId = resouceId;
		
		initMember();
	}
	
	/**
	 *  Add New Fragment to the MainActivity
	 *  
	 * @param iFragmentID index of the fragment to show
	 */
	public void addFragment(int iFragmentID){
        // Without a manager the request is only logged and no state changes.
        if (mFragmentManager == null) {
        	Loge("Your forget SetFragmentManager for MainFragmentManager, So it's can work normal");
        } else {
        	// Asking again for the id already shown does nothing, so that fragment is not rebuilt.
        	if (mCurrentFragmentId != iFragmentID)
        	{
        		mCurrentFragmentId = iFragmentID;
        		addNewFragment(iFragmentID);
        	}
        }
    }
	
	public void addNewFragment(int iFragmentID){
		MainFragment newFragment = MainFragmentFactory.getFunctionItem(iFragmentID);
		
		// Replace the container content with the new fragment
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container before adding the new one.
        trans.replace(mViewContainerId, newFragment);
        trans.commit();
        
        // Set the title
        mCurrentFragment = newFragment;
        mainFragmentManagerInterface.setTitle(mCurrentFragment.getmFragmentTitle());
        
        // A repeated id overwrites the earlier entry.
        mFragments.put(iFragmentID, newFragment);
	}
	
	public boolean onBack(){
		// Needs a fragment to have been added, since mCurrentFragment is null until then.
		return mCurrentFragment.onBack();
	}
	
	/* get current main fragment    */
	public MainFragment getMainFragment() {
		return mCurrentFragment;
	}
}
