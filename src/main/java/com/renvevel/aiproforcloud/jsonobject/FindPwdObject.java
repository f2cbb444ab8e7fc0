package com.renvevel.aiproforcloud.jsonobject;

/**
 * Body of the password reset: the new password, twice, and the SMS code sent for userAccount.
 */
public class FindPwdObject {
	String userAccount;
	String userPassword;
	String confirmPassword;
	String checkCode;

	/**
	 * Both passwords are stored as given. Nothing in this class checks that they match; the caller
	 * or the cloud has to.
	 */
	public FindPwdObject(String userAccount, String userPassword, String confirmPassword, String checkCode) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.confirmPassword = confirmPassword;
		this.checkCode = checkCode;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public String getCheckCode() {
		return checkCode;
	}
}
