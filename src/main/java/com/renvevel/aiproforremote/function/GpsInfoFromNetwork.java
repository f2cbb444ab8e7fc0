/*
 * Parses a comma-separated GPS status line into a GpsInfo object holding longitude, latitude,
 * speed and a validity flag. The parser is reached through a lazily created single instance.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.GpsInfo;

public class GpsInfoFromNetwork {	
	// 单例模式
	
	public void Logd(String msg)
	{
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	
	// 单例产生方式
	private static class GpsInfoFromNetworkProduce {
		public static GpsInfoFromNetwork instance = new GpsInfoFromNetwork();
	}
	
	/**
	 * The constructor is private, so the class can only be used through getInstance().
	 */
	private GpsInfoFromNetwork() {};
	
	public static GpsInfoFromNetwork getInstance() {
		return GpsInfoFromNetworkProduce.instance;
	}
		
	// GPS info
	public static final String STR_INFO_VALID = "A";// 有效定位
	public static final String STR_INFO_INVALID = "V";// 无效定位
	public static final String STR_COMMA = ",";
	public static final int INFO_NUM = 17; 
	
	// GPS processor function
	public GpsInfo parseGPSInfoStr(final String strGPSInfo) {
		boolean isValidLocation = false;
		double lon, lat, speed;
		
		lon = lat = speed = 0.0;	
		
		do {
			// Fields 2, 4 and 5 hold longitude, latitude and speed; validity comes from the first
			// character of the whole line.
			String[] paramSections = strGPSInfo.split(STR_COMMA);
			
			try {
				speed = Double.parseDouble(paramSections[5]);
				lon = Double.parseDouble(paramSections[2]);
				lat = Double.parseDouble(paramSections[4]);
			} catch (Exception e) {
				lon = 0.0;
				lat = 0.0;
				speed = 0.0;
			}
				
			// The line counts as valid only if it starts with 'A', the STR_INFO_VALID letter. For
			// example, "A,x,116.3,y,39.9,0.5" gives longitude 116.3, latitude 39.9, speed 0.5 and
			// valid.
			isValidLocation =((strGPSInfo.charAt(0) == 'A') ? true : false);
			
		} while (false);
		
		return new GpsInfo(lon, lat, speed, isValidLocation);
	}
	
	private double GPSPosDMS2Degree (int nDegree, int nMinute, double nSecond){
		double fTemp = 0;
		fTemp = fTemp / 3600.0 / 10000000;
		return nDegree + nMinute / 60 + fTemp;
	}

}
