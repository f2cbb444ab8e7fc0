/*
 * Plain stand-in for the Baidu map SDK's status change: the status the map is to take.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
