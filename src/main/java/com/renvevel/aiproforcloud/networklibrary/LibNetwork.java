/*
 * Java side of a native cloud networking library, reached through one shared instance. Loading the
 * class loads the native library and calls native_init once. After that, callers register a
 * Callback, start the connection, upload or share files, and stop it through the native methods.
 * The int results come back unchanged from the native code.
 */
package com.renvevel.aiproforcloud.networklibrary;

/**
 * 与云端交互的网络库,单例类
 */
public class LibNetwork {
	
	static{
		// The library has to load before native_init runs, or the native call cannot be bound. If
		// either step fails, class initialisation fails, so getInstance cannot return.
		System.loadLibrary("jniNetwork");  
		native_init();
	};
	
	
	private LibNetwork(){
	}
	/**
	 * The holder creates the instance the first time it is used. The JVM's class initialisation
	 * makes sure only one LibNetwork is built, even with concurrent first calls.
	 */
	public static class LibNetworkProduce{
		public static LibNetwork instance = new LibNetwork();
	}
	public static LibNetwork getInstance(){
		return LibNetworkProduce.instance;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	
	//native methods
	public native static void native_init();
	
	//由JNI设置网络库Callback对象
	public native void setCallbackObject(Callback instance);
	
	//开始网络连接
	public native int StartNetwork(String strServerUrl , String strClientID,short nport);
	
	//连接重新建立
	public native int reStart();
	
	//结束网络连接,并释放资源
	public native int StopNetwork();
	
	//打开或关闭Log开关
	public native int OpenOrCloseLog(int nOpenFlag);

	//停止当前上传文件
	public native int CancleCurrentFile(String strFileName);
	
	//停止上传列表中所有文件
	public native int CancleUpload();
	
	//推送文件
	public native int ShareFile(String strJSON,byte[] strFullPath, int nDuration);
	
	//上传文件
	public native int UploadFile(String strFileName,String strUploadURL,String strJsonInfo,int taskidentifity);
	

}
