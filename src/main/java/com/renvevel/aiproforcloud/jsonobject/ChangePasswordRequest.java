/*
 * Holds the account name with a new and an old password; note that the constructor takes the new
 * password first, and only the account name has a getter.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangePasswordRequest {
	String userAccount;
	String newPassword;
	String oldPassword;

	public ChangePasswordRequest(String userAccount, String newPassword, String oldPassword) {
		this.userAccount = userAccount;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	public String getUserAccount() {
		return userAccount;
	}
}
