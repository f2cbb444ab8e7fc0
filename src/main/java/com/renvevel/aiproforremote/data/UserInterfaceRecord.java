/*
 * Remembers which user screen was last recorded and checks it against the current login state from
 * UserInfoRecord. Logged in matches USER_INFO, and logged out matches USER_LOGIN.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class UserInterfaceRecord {
	public static final int USER_LOGIN = 0;
	public static final int USER_INFO = 1;

	private int userInterface;

	public void Logd(String strLog) {
		Application.Logd(getClass().getCanonicalName(), strLog);
	}

	private UserInterfaceRecord() {
	}

	public static UserInterfaceRecord getInstance() {
		return UserInterfaceRecordProduce.instance;
	}

	public static class UserInterfaceRecordProduce {
		public static UserInterfaceRecord instance = new UserInterfaceRecord();
	}

	/**
	 * A stored value other than the two constants, or a mismatch such as USER_LOGIN while logged
	 * in, returns false. The field starts at 0, so before any record it counts as USER_LOGIN.
	 */
	public boolean isCorrectInterface() {
		boolean flag;

		boolean isLogin = UserInfoRecord.getInstance().getLoginState();
		Logd("150323 -- isCorrectInterface -- login = " + isLogin
				+ " userInterface = " + userInterface);

		if ((isLogin && (userInterface == USER_INFO))
				|| (!isLogin && (userInterface == USER_LOGIN))) {
			flag = true;
			Logd("150321 -- isCorrectInterface -- ture");
		} else {
			flag = false;
			Logd("150321 -- isCorrectInterface -- false");
		}

		return flag;
	}

	public void recordInterface(int userInterface) {
		Logd("150321 -- recordInterface -- userInterface = " + userInterface);
		this.userInterface = userInterface;
	}

	/**
	 * Records the screen derived from the current login state, so isCorrectInterface returns true
	 * until that state changes.
	 */
	public void recordInterface() {
		int userInterface = getUserInterface();
		recordInterface(userInterface);
	}

	public int getUserInterface() {
		boolean isLogin = UserInfoRecord.getInstance().getLoginState();
		int userInterface = isLogin ? USER_INFO : USER_LOGIN;
		return userInterface;
	}
}
