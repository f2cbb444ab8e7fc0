/*
 * Holds a cloud account's fields as plain values, with dates kept as the strings the cloud sent.
 * The no-argument constructor and the setters let the object be built empty and filled field by
 * field. Eleven fields have both a getter and a setter; telePhone, createOwner, lastModifyTime,
 * salt and disabled have only getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

/**
 * A cloud account as the cloud sends it in "data". gender 1 is female. photo is the path of the
 * head image on the cloud's host. disabled is 1 for a disabled account.
 */
public class AccountInfo {
	int id;
	String name;
	String userAccount;
	String userPassword;
	/**
	 * Kept as text; nothing here parses it into a date.
	 */
	String createDate;
	String email;
	String description;
	String region;
	int gender;
	String photo;
	int version;
	/**
	 * This field and those below it have no setter, so their values come only from the cloud's
	 * reply.
	 */
	String telePhone;
	String createOwner;
	String lastModifyTime;
	String salt;
	int disabled;

	/**
	 * Leaves every field at its default (0 or null) until it is filled.
	 */
	public AccountInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public String getCreateOwner() {
		return createOwner;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public String getSalt() {
		return salt;
	}

	public int getDisabled() {
		return disabled;
	}
}
