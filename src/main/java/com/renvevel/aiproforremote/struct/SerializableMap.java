package com.renvevel.aiproforremote.struct;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through a Bundle or an Intent: position to fragment tag (map), or resource id to
 * file name (mapStr).
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The concrete maps and their contents must be serializable, or writing this object throws
	 * NotSerializableException.
	 */
	private Map<Integer, String> map;
	private Map<String, String> mapStr;

	public Map<Integer, String> getMap() {
		return map;
	}

	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}

	public Map<String, String> getMapStr() {
		return mapStr;
	}

	public void setMapStr(Map<String, String> mapStr) {
		this.mapStr = mapStr;
	}
}
