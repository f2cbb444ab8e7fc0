/*
 * Writes a decimal latitude and longitude into a JPEG's EXIF GPS tags and reads them back as
 * decimal strings, using Android's ExifInterface. setGPSInfo sets the hemisphere letters from its
 * two flags and converts each value with decimalToDMS into the "d/1,m/1,s/1" rational text. The
 * getters convert that text back with toDegree.
 */
package com.renvevel.aiproforremote.function;

import android.media.ExifInterface;

import java.io.IOException;

public class GPSInfoSettingForJEPG {
	/**
	 * Hemisphere letters stored in the EXIF latitude and longitude reference tags.
	 */
	private final static String LATITUDE_SOUTH  = "S";
	private final static String LATITUDE_NORTH  = "N";
	private final static String LONGITUDE_EAST = "E"; 
	private final static String LONGITUDE_WEST = "W"; 
	
	/** 
	 * 设置jpeg文件的经纬度 
	 * */
	public static boolean setGPSInfo(String jpegPath, boolean isSouth, double latitude, 
									 boolean isEast, double longitude){
		boolean setOK = false;
		ExifInterface exif = null;
		try {
			// If the file cannot be opened, false is returned before any tag is set.
			exif = new ExifInterface(jpegPath);
		} catch (IOException e) {
			return false;
		}
		
		if (isSouth){
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_SOUTH);
		}else{
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_NORTH);
		}
		// The decimal value is written in the "d/1,m/1,s/1" rational form that
		// decimalToDMS() builds and toDegree() expects.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(latitude));
		
		if (isEast){
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_EAST);
		}else{
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_WEST);
		}
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(longitude));
		
		try {
			// The tags reach the file only through saveAttributes, so setOK turns true only if
			// this call does not throw.
			exif.saveAttributes();
			setOK = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return setOK;
	} 
	
	/**
	 * Returns null if the file cannot be opened, and "" if the tag is absent or cannot be parsed,
	 * as toDegree does.
	 */
	public static String getLatitude(String jpegPath){
		ExifInterface exif = null;
		String latitude = null;
		try {
			exif = new ExifInterface(jpegPath);
		} catch (IOException e) {
			return null;
		}
		latitude = toDegree(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		return latitude;
	}
	
	public static String getLongitude(String jpegPath){
		ExifInterface exif = null;
		String longitude = null;
		try {
			exif = new ExifInterface(jpegPath);
		} catch (IOException e) {
			return null;
		}
		longitude = toDegree(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
		return longitude;
	}
	
	// 度、分、秒均按分子/分母计算
	private static String toDegree(String stringDMS){
        // "" is returned on any failure, including a null tag value, because the exception from
        // split is caught.
        String result = "";
        try {
               String[] DMS = stringDMS.split(",");

               // Degrees and minutes are divided by their denominators, so a value like "3015/100"
               // is read as 30.15.
               Double FloatD = Double.valueOf(DMS[0].substring(0, DMS[0].indexOf("/"))) / 1.0
                       / Double.valueOf(DMS[0].substring(DMS[0].indexOf("/") + 1));

               Double FloatM = Double.valueOf(DMS[1].substring(0, DMS[1].indexOf("/"))) / 60.0
                       / Double.valueOf(DMS[1].substring(DMS[1].indexOf("/") + 1));

               Double FloatS = Double.valueOf(DMS[2].substring(0, DMS[2].indexOf("/"))) / 3600.0
                       / Double.valueOf(DMS[2].substring(DMS[2].indexOf("/") + 1));
               
               // For example, "10/1,22/1,30/1" gives 10 + 22/60 + 30/3600 = 10.375.
               result = String.valueOf(FloatD + FloatM + FloatS);
        } catch (Exception e) {
        }

        return result;

	}
	
	/**
	 * Takes the whole part of the value as degrees, then the whole part of 60 times the remainder
	 * as minutes, and does the same again for seconds. Fractions of a second are cut off, not
	 * rounded. For example, 10.375 gives minutes 22.5 → 22 and seconds 0.5 × 60 = 30, so
	 * "10/1,22/1,30/1".
	 */
	private static String decimalToDMS(double coord) {
		double mod = coord % 1;
		int intPart = (int) coord;
		String degrees = String.valueOf(intPart);

		coord = mod * 60;
		mod = coord % 1;
		intPart = (int) coord;
		if (intPart < 0) {
			// Convert number to positive if it's negative.
			intPart *= -1;
		}

		String minutes = String.valueOf(intPart);

		coord = mod * 60;
		intPart = (int) coord;
		if (intPart < 0) {
			// Convert number to positive if it's negative.
			intPart *= -1;
		}

		String seconds = String.valueOf(intPart);

		String output = degrees + "/1," + minutes + "/1," + seconds + "/1";
		return output;
	}
}
