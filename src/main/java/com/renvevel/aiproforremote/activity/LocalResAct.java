/*
 * Shows one local-media fragment, picked by the intent's "type" extra, under a top function bar.
 * The bar's text button switches the shown fragment in and out of a multi-select mode: it shows or
 * hides that fragment's function bar with the loaded animations and swaps the button label. The
 * function button opens LinkAct. initMember must run before initWidget, because initWidget uses
 * the fragment manager it creates.
 */
package com.renvevel.aiproforremote.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FileListView;
import com.renvevel.aiproforremote.widget.MediaDisplayAdapter;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class LocalResAct extends BaseActivity implements TopFunctionBarInterface, MainFragmentManagerInterface
{
	MainFragmentManager mainFragmentManager;

	public TopFunctionBar topFunctionBar;
	
	/**
	 * Loaded in initMember and played when a fragment's function bar is shown (mShowAction) or
	 * hidden (mHiddenAction).
	 */
	Animation mShowAction;

	Animation mHiddenAction;
	
	
	@Override
	protected int getContentViewId()
	{
		return R.layout.act_localres;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			
		}
		else
		{
			int ori = this.getResources().getConfiguration().orientation; // 获取屏幕方向
		}
	}
	@Override
	protected void initMember()
	{
		mainFragmentManager = new MainFragmentManager(this);
		mShowAction = AnimationUtils.loadAnimation(this,
				R.anim.activity_open_enter);
		mHiddenAction = AnimationUtils.loadAnimation(this,
				R.anim.activity_close_out);
		
		super.initMember();
	}

	@Override
	protected void findWidget()
	{
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
	}

	@Override
	protected void initWidget()
	{
		
		topFunctionBar.setResponse(this);
		mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_res_fragment_container);
		// A missing extra counts as 1. Value 1 adds fragment 5 and value 2 adds fragment 4; any
		// other value adds nothing.
		int type = getIntent().getIntExtra("type", 1);
		switch(type)
		{
		
		case 1:
			mainFragmentManager.addFragment(5);
			break;
		case 2:
			mainFragmentManager.addFragment(4);
			
			break;
		}
	}

	@Override
	protected void initOther()
	{
		
		super.initOther();
	}

	@Override
	public void onClickBack()
	{
		finish();
	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}

	@Override
	public void setTitle(String strTitle)
	{
		// An "isUrgent" extra of 1 replaces any requested title with a fixed one; otherwise
		// strTitle is shown as given.
		if (getIntent().getIntExtra("isUrgent", 0) == 1)
		{
			topFunctionBar.SetTitle("事件");
		}
		else
		{
			topFunctionBar.SetTitle(strTitle);
		}
	}

	@Override
	public void onClickTextBtn()
	{
		// Branches on the same "type" extra as initWidget, with the same default of 1, so the cast
		// matches the fragment that was added.
		if(getIntent().getIntExtra("type", 1)==1)
		{
			FileListView mFileListView = ((LocalPictureFragment) mainFragmentManager.mCurrentFragment).fileListView;
			MediaDisplayAdapter mPictureAdapter = mFileListView.mPictureAdapter;
			boolean hasChangeMargin = mFileListView.hasChangeMargin;
			// Entering select mode shows the bar with a count of 0 and switches the label. Leaving
			// it clears the selection first, then hides the bar and restores the label.
			if (!mPictureAdapter.mIsOptionState)
			{
				mFileListView.mFunctionBar.startAnimation(mShowAction);
				mFileListView.mFunctionBar.show(0);
				mFileListView.mFunctionBar.setSelectNum(0);
				topFunctionBar.setBtnTextString("取消");
				mPictureAdapter.mIsOptionState = true;

			}
			else
			{
				mPictureAdapter.clearSelect();
				mFileListView.mFunctionBar.startAnimation(mHiddenAction);
				mFileListView.mFunctionBar.hide();
				topFunctionBar.setBtnTextString("选择");
				mPictureAdapter.mIsOptionState = false;
			}
			// A margin flag set by the list makes the grid fill its parent again with 10-pixel top
			// and bottom margins. The flag is then cleared so the reset runs once per change.
			if (hasChangeMargin)
			{
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
				lp1.setMargins(0, 10, 0, 10);
				mFileListView.mGridViewPictrue.setLayoutParams(lp1);
				mFileListView.hasChangeMargin = false;

			}
		}
		else
		{
			LocalVedioFragment.ChildAdapter adapter=((LocalVedioFragment)mainFragmentManager.mCurrentFragment).adapter;
			GridView fileListView=((LocalVedioFragment)mainFragmentManager.mCurrentFragment).fileListView;
			boolean hasChangeMargin=((LocalVedioFragment)mainFragmentManager.mCurrentFragment).hasChangeMargin;
			LinearLayout rl_functionBar =((LocalVedioFragment)mainFragmentManager.mCurrentFragment).rl_functionBar;
			// The checkbox flag is flipped first, and its new value then decides whether the bar
			// is shown or hidden; notifyDataSetInvalidated redraws the cells with or without
			// checkboxes.
			adapter.showCheckBox = !adapter.showCheckBox;
			adapter.notifyDataSetInvalidated();
		
			if (adapter.showCheckBox)
			{
				rl_functionBar.startAnimation(mShowAction);
				rl_functionBar.setVisibility(View.VISIBLE);
				topFunctionBar.setBtnTextString("取消");

			}
			else
			{
				rl_functionBar.startAnimation(mHiddenAction);
				rl_functionBar.setVisibility(View.GONE);
				topFunctionBar.setBtnTextString("选择");
			}
			if (hasChangeMargin)
			{
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp1.setMargins(0, 10, 0, 10);
				fileListView.setLayoutParams(lp1);
				((LocalVedioFragment)mainFragmentManager.mCurrentFragment).hasChangeMargin=false;
			}
		}


	}

	@Override
	public void onClickMore(boolean isOpen)
	{
		
	}

	@Override
	public void onClickFunctionBtn()
	{
		// Opens the Wi‑Fi link screen on top of this one.
		Intent int_CallConnectAct = new Intent(this, LinkAct.class);
		this.startActivity(int_CallConnectAct);
		
	}

}
