/*
 * Builds each cloud request address by joining the shared base, the path held by a UrlEnum
 * constant and the ".koala" suffix.
 */
package com.renvevel.aiproforremote.factory;

/**
 * The addresses of the cloud's requests that the code names by UrlEnum. They live on the same
 * API host, in the same form, as the addresses spelled out in AiproInternet.
 */
public class UrlFactory {
	static final String URL_BASE = "http://www.dvr-service.example/cloud-ws/";

	/**
	 * Each constant holds its path below URL_BASE without a leading slash, since URL_BASE already
	 * ends in one.
	 */
	public enum UrlEnum {
		URL_LOGIN("user/login"),
		URL_REGISTER("user/register"),
		URL_CHANGE_EMAIL("user/changeEmail"),
		URL_CHANGE_TELEPHONE("user/changeTelephone"),
		URL_CHANGE_PASSWORD("user/changePassword"),
		URL_UPLOAD_USER_IMAGE("user/uploadPhoto"),
		URL_DOWNLOAD_USER_IMAGE("user/downloadPhoto"),
		URL_Login_History("user/loginHistory"),
		URL_Logout_History("user/logoutHistory"),
		URL_Get_Dvr_Version("user/updating/version"),
		URL_GET_DRIVING_RESOUCE("resource/list"),
		URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL("resource/download/thumbnail"),
		URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL("resource/download/thumbnails"),
		URL_Video_Lot_Download("resource/download/videos"),
		URL_Get_Video_Url("resource/download/video"),
		URL_GET_DEIVING_RECORD("driving/record"),
		URL_GET_DRIVING_RESOURCE_ALL("driving/record/all"),
		URL_UPLOAD_Drving_Thumb("driving/uploadDRThumbnail"),
		URL_GET_SHARE_CARRECPRD("driving/share"),
		URL_GET_PRODUCT_LIST("product/list"),
		URL_BINDING_PRODUCT("product/binding"),
		URL_UNBINDING_PRODUCT("product/unbinding"),
		URL_SHARE_PIAZA("user/piazza/share/add"),
		URL_Share_ById("user/piazza/share/byId"),
		URL_approval_add("user/piazza/approval/add"),
		URL_collect_add("user/piazza/collection/add"),
		URL_Comment_Add("user/piazza/comment/add");

		/**
		 * Set once per constant by the constructor; getUrl reads it.
		 */
		final String path;

		UrlEnum(String path) {
			this.path = path;
		}
	}

	/**
	 * Joins the parts with no separator added, so URL_LOGIN gives URL_BASE followed by
	 * "user/login.koala", and URL_Get_Dvr_Version gives URL_BASE followed by
	 * "user/updating/version.koala".
	 */
	public static String getUrl(UrlEnum urlEnum) {
		return URL_BASE + urlEnum.path + ".koala";
	}
}
