/*
 * Request body with the account's id, login name and password, and the new telephone number; the
 * constructor sets every field once, and no setters exist.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeTelephoneRequest {
	int id;
	String userAccount;
	String userPassword;
	String telePhone;

	public ChangeTelephoneRequest(int id, String userAccount, String userPassword, String telePhone) {
		this.id = id;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.telePhone = telePhone;
	}

	public int getId() {
		return id;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getTelePhone() {
		return telePhone;
	}
}
