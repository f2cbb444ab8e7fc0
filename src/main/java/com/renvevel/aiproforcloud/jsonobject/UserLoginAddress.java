package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply of the IP lookup service: ret 1 when the place of the caller's address is known.
 */
public class UserLoginAddress {
	int ret;
	String country;
	String province;
	String city;

	/**
	 * Check for 1 before using country, province or city.
	 */
	public int getRet() {
		return ret;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
