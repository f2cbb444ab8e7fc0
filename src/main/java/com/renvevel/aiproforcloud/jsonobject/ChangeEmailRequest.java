/*
 * Request body with the account's id, login name and password, and the new email address; the
 * constructor sets every field once.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeEmailRequest {
	int id;
	String userAccount;
	String userPassword;
	String email;

	public ChangeEmailRequest(int id, String userAccount, String userPassword, String email) {
		this.id = id;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.email = email;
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

	public String getEmail() {
		return email;
	}
}
