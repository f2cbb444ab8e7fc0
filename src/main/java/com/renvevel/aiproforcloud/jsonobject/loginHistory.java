package com.renvevel.aiproforcloud.jsonobject;

/**
 * A login record: the place ("country,province,city") the login came from. The user is the
 * session's.
 */
public class loginHistory {
	String place;

	/**
	 * The caller builds place; this class only carries it and has no getter.
	 */
	public loginHistory(String place) {
		this.place = place;
	}
}
