/*
 * Plain stand-in for the Baidu location SDK's location: the address parts a listener reads (null
 * when the client's option did not ask for the address).
 */
package com.baidu.location;

public class BDLocation {
	private final String country;
	private final String province;
	private final String city;

	BDLocation(String country, String province, String city) {
		this.country = country;
		this.province = province;
		this.city = city;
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
