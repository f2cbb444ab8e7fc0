package com.renvevel.aiproforcloud.networklibrary;

/**
 * 网络库回调接口: the native library (libjniNetwork) reports through the object given to
 * LibNetwork.setCallbackObject, from its own thread. RemoteManager implements it.
 */
public interface Callback {

	//已连上服务器
	public void CallbackStartNetwork();

	//连接已关闭
	public void CallbackStopNetwork();

	//上传进度: type is the task id given to UploadFile, progress 0-100, resourceID the server's id
	//("0" until the file is done), lon and lat as given to UploadFile
	public void CallbackUploadFile(String fileName, int type, int progress, String resourceID, String lon, String lat);

	//登陆状态: 0 超时, 1 成功, 2 ID未注册, 3 已在其他地方登陆, 4 服务器处理异常, 5 登陆参数异常
	public void CallbackLoginStatus(int flag);

	//文件发送完毕
	public void CallbackSendFileFinish(String fileName);

	//失败: functionSymbol is the ordinal of RemoteManager.CallBackFail; failueReason 0 连接超时,
	//1 打开文件失败, 2 关闭文件失败, 3 连接服务器失败
	public void CallbackFailue(int functionSymbol, int failueReason, String fileName, String pszParam2);

	//分享结果: 1 成功
	public void CallbackShareFile(int flag);

	//网速过慢
	public void CallbackNetworkSlowSpeed();
}
