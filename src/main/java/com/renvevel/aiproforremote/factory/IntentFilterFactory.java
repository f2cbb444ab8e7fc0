/*
 * Builds Android IntentFilters for broadcast receivers by mapping an integer code to a fixed group
 * of action strings. The one-argument form starts from a new filter, and the two-argument form
 * adds to the caller's filter and returns that same object, so one receiver can collect several
 * groups by passing the same filter again. An unknown code adds nothing, so the one-argument form
 * then returns an empty filter.
 */
package com.renvevel.aiproforremote.factory;

import android.content.IntentFilter;

import com.renvevel.aiproforremote.app.Application;

public class IntentFilterFactory {
	private static final String TAG = "IntentFilterFactory";
	public static void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	
	/**
	 * These codes, 0 to 15, are the case values that getIntentFilter switches on.
	 */
	public static final int INTENTFILTER_LOCALFILE_CHANGE = 0;
	public static final int INTENTFILTER_RECORDFILE = 1;
	public static final int INTENTFILTER_DEVICESTATE = 2;
	public static final int INTENTFILTER_DEVICELINKSTATE = 3;
	public static final int INTENTFILTER_LINKTRACE = 4;
	public static final int INTENTFILTER_WIFISTATE = 5;
	public static final int INTENTFILTER_WIFICHANGETRACE = 6;
	public static final int INTENTFILTER_LOCALFILEUPDATE = 7;
	public static final int INTENTFILTER_LOGINORLOGOUT_CHANGE = 8;
	public static final int INTENTFILTER_PRODUCT_CHANGE = 9;
	public static final int INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE = 10;
	public static final int INTENTFILTER_CLOUD_RESOURCE_CHANGE = 11 ;
	public static final int INTENTFILTER_DEVICE_CHANGE = 12;
	public static final int INTENTFILTER_REMOTE_SERVICE_CHANGE = 13;
	public static final int INTENTFILTER_REMOTE_GPS_CHANGE = 14;
	public static final int INTENTFILTER_REMOTE_GPS_HASPIC = 15;


	public static final int INTENTFILTER_NUM = 10;
	
	public static IntentFilter getIntentFilter(int filterIndex){
		IntentFilter intentFilter = new IntentFilter();
		return getIntentFilter(filterIndex,intentFilter);
	}
	
	/**
	 * The passed filter is changed in place and returned; a null filter throws for any known code,
	 * and for an unknown code null is returned as given.
	 */
	public static IntentFilter getIntentFilter(int filterIndex, IntentFilter intentFilter){
		
		switch (filterIndex) {

		case INTENTFILTER_RECORDFILE:
			intentFilter.addAction("get_recordfile_success");
			break;		
		
		// This group shares "localmedia_addnewmedia" and "thumbnail_completely" with
		// INTENTFILTER_LOCALFILEUPDATE but adds "search_completely" instead of the NoUpload and
		// delete actions.
		case INTENTFILTER_LOCALFILE_CHANGE:
			intentFilter.addAction("search_completely");	
			intentFilter.addAction("localmedia_addnewmedia");		
			intentFilter.addAction("thumbnail_completely");		
			break;
		case INTENTFILTER_LOCALFILEUPDATE:
			intentFilter.addAction("localmedia_addnewmedia");		
			intentFilter.addAction("thumbnail_completely");	
			intentFilter.addAction("localmedia_addnewmedia_NoUpload");		
			intentFilter.addAction("localmedia_delmedia");		
			break;
			
		// DEVICESTATE and DEVICELINKSTATE register the same single action
		// "devicelink_state_change", which is spelled differently from "device_link_state_change"
		// in the link trace group.
		case INTENTFILTER_DEVICESTATE:
			intentFilter.addAction("devicelink_state_change");
			break;		
			
		case INTENTFILTER_WIFICHANGETRACE:
			intentFilter.addAction("changewifiinfo_success");
			intentFilter.addAction("wifi_restart");
			intentFilter.addAction("changewifiinfo_failue");
			intentFilter.addAction("wifirestart_outtime");
			intentFilter.addAction("wifirestart_success_link");
			break;
			
		case INTENTFILTER_LINKTRACE:
			intentFilter.addAction("aiproforremote_link_device_failue");
			intentFilter.addAction("start_link_device");
			intentFilter.addAction("link_device_success");
			intentFilter.addAction("device_link_state_change");
			break;
			
		// Besides the wifi actions, this group also includes "device_state_change".
		case INTENTFILTER_WIFISTATE:
			intentFilter.addAction("device_state_change");
			intentFilter.addAction("wifi_close_state");
			intentFilter.addAction("wifi_open");
			intentFilter.addAction("wifirestart_end");
			break;
		case INTENTFILTER_DEVICELINKSTATE:
			intentFilter.addAction("devicelink_state_change");
			break;
		case INTENTFILTER_LOGINORLOGOUT_CHANGE:
			intentFilter.addAction("aiproforcloud_login_success");
			intentFilter.addAction("aiproforcloud_logout_success");
			intentFilter.addAction("aiproforcloud_logout_timeout");
			break;
		case INTENTFILTER_PRODUCT_CHANGE:
			intentFilter.addAction("aiproforcloud_get_product_completely");
			intentFilter.addAction("aiproforcloud_remove_product");
			break;
		case INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE:
			intentFilter.addAction("aiproforcloud_get_driving_record");
			break;
		case INTENTFILTER_CLOUD_RESOURCE_CHANGE:
			intentFilter.addAction("aiproforcloud_get_resource_record");
			break;
		case INTENTFILTER_DEVICE_CHANGE:
			intentFilter.addAction("aiproforcloud_device_number_update");
			break;
		case INTENTFILTER_REMOTE_SERVICE_CHANGE:
			intentFilter.addAction("aiproforcloud_remote_service_linked");
			intentFilter.addAction("aiproforcloud_remote_service_break");
			intentFilter.addAction("aiproforcloud_remote_network_fail");
			intentFilter.addAction("aiproforcloud_get_remote_device_list");
			break;
		case INTENTFILTER_REMOTE_GPS_CHANGE:
			intentFilter.addAction("aiproforcloud_remote_gps_open");
			intentFilter.addAction("aiproforcloud_remote_gps_close");
			break;
		case INTENTFILTER_REMOTE_GPS_HASPIC:
			intentFilter.addAction("aiproforcloud_remote_live_map_pic");
			break;

		// Unrecognised codes fall through here and leave the filter unchanged.
		default:
			break;
		}
		
		return intentFilter;
	}

}
