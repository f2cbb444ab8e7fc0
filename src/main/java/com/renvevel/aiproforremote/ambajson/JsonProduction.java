/*
 * Builds the JSON request strings sent to the camera by joining quoted keys and values, without a
 * JSON library. A static token is set by setJsonToken or either constructor and shared by every
 * builder. getSessionJsonContent always sends token 0 to open a session. The other getJsonContent
 * variants and the file builders log an error and return null while the token is still -1. MD5
 * turns a string into its lowercase hexadecimal MD5 digest.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.Application;

import java.security.MessageDigest;

public class JsonProduction {
	private static final String TAG = "Aipro-AmbaJsonObject";
	/**
	 * -1 marks that no session token has been set yet; every builder except
	 * getSessionJsonContent and getReplySessionHolder returns null while the token has this value.
	 */
	public static final int INVALID_TOKENNUMBER = -1;
	/**
	 * Sent only by getSessionJsonContent, which needs no session yet.
	 */
	public static final int DEFAULT_TOKENNUMBER = 0;
	public static final String JSONSTRINGSYMBOL = "\"";
	public static final String JSONSHELLBEFOR = "{";
	public static final String JSONSHELLAFTER = "}";
	public static final String JSONINTERVAL = ",";// TO CONNECT DIFFERENT ITEMS
	public static final String JSONLINK = ":";    // THAT NAME TO VALUE
	public static final int SUCCESS_RETURNVALUE = 0; // SUCCESS
	
	private static void Loge(String msg) {
		Application.Loge(TAG, msg);
	}
	
	/**
	 * Static, so every constructor call overwrites the token for all callers; new JsonProduction()
	 * resets it to -1.
	 */
	public static int mTokenNumber ;
	
	public JsonProduction(){
		mTokenNumber = INVALID_TOKENNUMBER;;  // INVALID NUMBER
	}
	
	public JsonProduction(int tokenNumber){
		mTokenNumber = tokenNumber;
	}
	
	/**
	 * Uses whatever token is current, even -1; with token 5 this gives
	 * {"rval":0,"msg_id":M,"token":5}, where M is the query-session-holder id.
	 */
	public static String getReplySessionHolder(){
		String strAmbaContent = getKeyValue("rval", SUCCESS_RETURNVALUE)
				+ JSONINTERVAL + getKeyValue("msg_id", AmbaJsonCommand.MSGID_AMBA_QUERY_SESSION_HOLDER)
				+ JSONINTERVAL + getKeyValue("token", mTokenNumber);
		return addJsonShell(strAmbaContent);
	}
	
	public static void setJsonToken(int tokenNumberParam){
		mTokenNumber = tokenNumberParam; 
	}
	
	/*
	 * Hold Session To AmbaDevice
	 * {"token":0, "msg_id":257}
	 */
	public static String getSessionJsonContent(){
		String holderSessionStr = getKeyValue("token", DEFAULT_TOKENNUMBER)
								+ JSONINTERVAL + getKeyValue("msg_id", AmbaJsonCommand.MSGID_AMBA_START_SESSION);
		return addJsonShell(holderSessionStr);
	}
	
	/*
	 * Json is composed of Key/Value pairs 
	 * The str follow the format of json
	 */
	public static String getJsonContent(int messageType, String strTypeSecond, String strParamFirst, boolean type)
	{
		String strFirst;
		String strSecond;
		String strJsonContentReturn;
		if (mTokenNumber == INVALID_TOKENNUMBER )  {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}

		if (type) {
			// type first
			strFirst = getKeyValue("type", strTypeSecond);
			strSecond = getKeyValue("param", strParamFirst);
		} else {
			// param first
			strFirst = getKeyValue("param", strTypeSecond);
			strSecond = getKeyValue("type", strParamFirst);
		}

		strJsonContentReturn = getKeyValue("token", mTokenNumber)
				+ JSONINTERVAL  + getKeyValue("msg_id", messageType)
				+ JSONINTERVAL  + strFirst
				+ JSONINTERVAL  + strSecond;
		
		return addJsonShell(strJsonContentReturn);
	}
	
	
	/*
	 * Get Amba Device's content
	 * {"token":..., "msg_id":..., "type" or "param":...}
	 */
	public static String getJsonContent(int messageType, String strParamFirst, boolean type)
	{
		String strFirst;
		String strJsonContentReturn;
		if (mTokenNumber == INVALID_TOKENNUMBER )  {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}

		if (type) {
			// type first
			strFirst = getKeyValue("type", strParamFirst);
			strJsonContentReturn = getKeyValue("token", mTokenNumber)
					+ JSONINTERVAL  + getKeyValue("msg_id", messageType)
					+ JSONINTERVAL  + strFirst;

		} else {
			// param first
			strFirst = getKeyValue("param", strParamFirst);
			strJsonContentReturn = getKeyValue("token", mTokenNumber)
					+ JSONINTERVAL  + getKeyValue("msg_id", messageType)
					+ JSONINTERVAL  + strFirst;
		}

		return addJsonShell(strJsonContentReturn);
	}
	
	/*
	 * According to param to send the cmd to Device
	 * {"token":..., "msg_id":...}
	 */ 
	public static String getJsonContent(int messageType)
	{
		String strMsgId;
		String strJsonContentReturn;
		if (mTokenNumber == INVALID_TOKENNUMBER )  {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		
		strMsgId = getKeyValue("msg_id", messageType);
		
		strJsonContentReturn = getKeyValue("token", mTokenNumber)
				+ JSONINTERVAL + strMsgId;
		return addJsonShell(strJsonContentReturn);
	}
	
	/**
	 * fetch_size and offset are always sent as 0, with keys in the order fetch_size, msg_id,
	 * offset, param, token.
	 */
	public static String getJsonContentGetFile(String strParam) {
		String bufprocess;
		String sendStrContent;
		if (mTokenNumber == INVALID_TOKENNUMBER )  {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}

		int fetchSize = 0;
		int offset = 0;

		bufprocess = getKeyValue("fetch_size", fetchSize)
				+ JSONINTERVAL + getKeyValue("msg_id", AmbaJsonCommand.MSGID_AMBA_GET_FILE)
				+ JSONINTERVAL + getKeyValue("offset", offset)
				+ JSONINTERVAL + getKeyValue("param", strParam)
				+ JSONINTERVAL + getKeyValue("token", mTokenNumber);

		sendStrContent = addJsonShell(bufprocess);
		return sendStrContent;
	}

	/**
	 * Size is taken as a long, so file sizes beyond the int range are written in full; offset is
	 * always 0.
	 */
	public static String getJsonContentPutFile(String md5sum, String strParam, long fileSize) {
		String bufprocess;
		String sendStrContent;
		if (mTokenNumber == INVALID_TOKENNUMBER )  {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}

		int offset = 0;

		bufprocess = getKeyValue("size", fileSize)
				+ JSONINTERVAL + getKeyValue("msg_id", AmbaJsonCommand.MSGID_AMBA_PUT_FILE)
				+ JSONINTERVAL + getKeyValue("offset", offset)
				+ JSONINTERVAL + getKeyValue("param", strParam)
				+ JSONINTERVAL + getKeyValue("token", mTokenNumber)
				+ JSONINTERVAL + getKeyValue("md5sum", md5sum);

		sendStrContent = addJsonShell(bufprocess);
		return sendStrContent;
	}
	
	static String addJsonShell(String strJsonContent)
	{
		// Wraps already joined pairs in braces; the caller supplies the commas between pairs.
		return JSONSHELLBEFOR + strJsonContent + JSONSHELLAFTER;
	}
	
	public static String getKeyValue(String strKey, int iValue)
	{
		// getKeyValue("offset", 0) yields "offset":0, with the number left unquoted.
		return addStringSymbol(strKey) + JSONLINK + iValue;
	}

	public static String getKeyValue(String strKey, long iValue)
	{
		return addStringSymbol(strKey) + JSONLINK + iValue;
	}

	static String getKeyValue(String strKey, String strValue)
	{
		// Both key and value are placed between double quotes unchanged.
		return addStringSymbol(strKey) + JSONLINK + addStringSymbol(strValue);
	}
	
	static String addStringSymbol(String strKeyName)
	{
		return JSONSTRINGSYMBOL + strKeyName + JSONSTRINGSYMBOL;
	}

	public static class MD5 {
		/**
		 * Returns null for null input, and also when hashing or UTF-8 encoding throws, after
		 * printing the stack trace.
		 */
		public static String ecodeByMD5(String originstr) {
			String result = null;

			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f' };
			MessageDigest md = null;
			try {
				if (originstr != null) {
					md = MessageDigest.getInstance("MD5");
					byte[] source = originstr.getBytes("utf-8");
					md.update(source);
					byte tmp[] = md.digest();
					// An MD5 digest is 16 bytes, and each byte becomes two hex characters, giving
					// 32.
					char str[] = new char[16 * 2];
					int k = 0;
					for (byte b : tmp) {
						// The byte is sign-extended to int, and the mask keeps only its high four
						// bits; a byte of 0xA7 gives 'a' here and '7' on the next line.
						str[k++] = hexDigits[b >>> 4 & 0xf];
						str[k++] = hexDigits[b & 0xf];
					}
					result = new String(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
