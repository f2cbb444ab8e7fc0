package com.renvevel.aiproforcloud.jsonobject;

/**
 * The profile fields the user edits. The cloud applies them to the account of the session.
 */
public class UserBasicInfo {
	String name;
	String description;
	/**
	 * Text here, while AccountInfo holds gender as an int where 1 is female. Convert when copying
	 * between them.
	 */
	String gender;
	String region;

	public UserBasicInfo(String name, String description, String gender, String region) {
		this.name = name;
		this.description = description;
		this.gender = gender;
		this.region = region;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getRegion() {
		return region;
	}
}
