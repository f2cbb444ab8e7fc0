package com.renvevel.aiproforcloud.jsonobject;

/**
 * Body of the login request. The field names are the JSON keys the cloud reads.
 */
public class LoginObject {
	/**
	 * Renaming these fields changes the JSON keys and breaks the login request.
	 */
	String userAccount;
	String userPassword;

	public LoginObject(String userAccount, String userPassword) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
