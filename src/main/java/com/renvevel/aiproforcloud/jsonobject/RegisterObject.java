/*
 * Holds the new account's fields, which are set once by the constructor and read only through
 * getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

/**
 * Body of the register request. checkCode is the code the cloud sent by SMS for userAccount.
 */
public class RegisterObject {
	String name;
	String userAccount;
	String userPassword;
	String confirmPassword;
	String checkCode;
	String email;
	String telePhone;

	/**
	 * All seven parameters are strings, so the compiler cannot catch a swapped pair; pass them as
	 * name, account, password, confirmation, code, email, telephone.
	 */
	public RegisterObject(String name, String userAccount, String userPassword, String confirmPassword,
			String checkCode, String email, String telePhone) {
		this.name = name;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.confirmPassword = confirmPassword;
		this.checkCode = checkCode;
		this.email = email;
		this.telePhone = telePhone;
	}

	public String getName() {
		return name;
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

	public String getEmail() {
		return email;
	}

	public String getTelePhone() {
		return telePhone;
	}
}
