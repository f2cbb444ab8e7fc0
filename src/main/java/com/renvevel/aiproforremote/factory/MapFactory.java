/*
 * Returns a map manager for a map index; every index, including MAP_GOOGLE and unknown values,
 * resolves to MapManagerForBaidu.getInstance().
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;

public class MapFactory {
	
	public static final int MAP_BAIDU = 0;
	public static final int MAP_GOOGLE = 1 ;
	/**
	 * The no-argument getMapManager passes this default, which is MAP_BAIDU.
	 */
	public static final int MAP_DEFAULT = MAP_BAIDU;

	public static MapManager getMapManager() {
		return getMapManager(MAP_DEFAULT);
	}

	public static MapManager getMapManager(int mapIndex) {
		MapManager mapManager = null;

		switch (mapIndex) {
		case MAP_BAIDU:
			mapManager = MapManagerForBaidu.getInstance();
			break;
		case MAP_GOOGLE:
			mapManager = MapManagerForBaidu.getInstance();
			break;

		default:
			mapManager = MapManagerForBaidu.getInstance();
			break;
		}
		
		return mapManager;
	}

}
