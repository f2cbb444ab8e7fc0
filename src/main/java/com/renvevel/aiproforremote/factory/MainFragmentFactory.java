/*
 * Maps an integer position code to a newly constructed MainFragment subclass. Each call builds a
 * fresh fragment, so no state is shared between calls, and the method returns null for any code
 * without a case.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.fragment.CloudFragment;
import com.renvevel.aiproforremote.fragment.DVRFileFragment;
import com.renvevel.aiproforremote.fragment.FileResFragment;
import com.renvevel.aiproforremote.fragment.FocusUser;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.fragment.MineCollectFragment;
import com.renvevel.aiproforremote.fragment.MineFragment;
import com.renvevel.aiproforremote.fragment.PiazaFragment;
import com.renvevel.aiproforremote.fragment.RemoteFragment;
import com.renvevel.aiproforremote.fragment.SettingFragment;
import com.renvevel.aiproforremote.fragment.UserBasicInfoFragment;
import com.renvevel.aiproforremote.fragment.UserLoginFragment;

public class MainFragmentFactory {
	
	public static final int FILE_FRAGEMENT = 0;
	public static final int REMOTE_FRAGEMENT = 1;
	public static final int SETTING_FRAGEMENT = 2;
	/**
	 * ITEMNUM is 3, the count of the codes 0 to 2 before it, and has no case in getFunctionItem,
	 * so passing it returns null.
	 */
	public static final int ITEMNUM = 3;
	public static final int RES_Video_Fragment = 4;
	public static final int PIC_FRAGEMENT = 5;
	public static final int MINE_FRAGEMENT = 6;
	public static final int CLOUD_FRAGEMENT = 7;
	public static final int PIAZA_FRAGEMENT = 8;
	public static final int LOGIN_FRAGEMENT = 9;
	public static final int BASEINFO_FRAGEMENT = 10;
	public static final int DVR_FRAGMENT = 11;
	public static final int MineCollect_FRAGMENT = 12;
	public static final int FocusUser_FRAGMENT = 13;

	/**
	 * Callers must handle a null result, because it is returned for 3 (ITEMNUM) and for any value
	 * outside 0 to 13.
	 */
	public static MainFragment getFunctionItem(int position){
		MainFragment mainFragment = null;

		switch (position) {
		case FILE_FRAGEMENT:
			mainFragment = new FileResFragment();
			break;
		case RES_Video_Fragment:
			mainFragment = new LocalVedioFragment();
			break;
		case PIC_FRAGEMENT:
			mainFragment = new LocalPictureFragment();
			break;
		case REMOTE_FRAGEMENT:
			mainFragment = new RemoteFragment();
			break;
		case SETTING_FRAGEMENT:
			mainFragment = new SettingFragment();
			break;
		case MINE_FRAGEMENT:
			mainFragment = new MineFragment();
			break;
		case CLOUD_FRAGEMENT:
			mainFragment = new CloudFragment();
			break;
		case PIAZA_FRAGEMENT:
			mainFragment = new PiazaFragment();
			break;
		case LOGIN_FRAGEMENT:
			mainFragment = new UserLoginFragment();
			break;
		case BASEINFO_FRAGEMENT:
			mainFragment = new UserBasicInfoFragment();
			break;
		case DVR_FRAGMENT:
			mainFragment = new DVRFileFragment();
			break;
		case MineCollect_FRAGMENT:
			mainFragment = new MineCollectFragment();
			break;
		case FocusUser_FRAGMENT:
			mainFragment = new FocusUser();
			break;
		default:
			break;
		}
		
		return mainFragment;
	}
}
