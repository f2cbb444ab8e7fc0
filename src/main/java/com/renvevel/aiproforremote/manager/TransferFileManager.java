/*
 * Keeps one process-wide queue of TransferObject items and runs them one at a time. The head of
 * the list becomes currentTransferObject and is asked to send its transfer command. When that
 * transfer completes, fails, or is refused as busy, the matching method removes the current
 * object, clears it and the transfer flag, and calls startFileTransfer, which starts the next
 * head. With an empty queue, control passes to CommandControl.sendCommand instead. A handler
 * message with code START_TRANSFER_FILE can also trigger that start on the handler's thread.
 */
package com.renvevel.aiproforremote.manager;

import android.os.Handler;
import android.os.Message;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.transferobject.TransferObject;

import java.util.ArrayList;
import java.util.List;

public class TransferFileManager {
	static final String TAG = "Aipro-TransferFileManager";

	/**
	 * Created on the first getInstance call; the constructor runs init once.
	 */
	public static TransferFileManager mInstance;
	/**
	 * The only message code TransferHandler acts on; it starts the queue head.
	 */
	static final int START_TRANSFER_FILE = 0;
	/**
	 * 文件传输列表
	 */
	public List<TransferObject> mTransferObjectList;
	/**
	 * 异步机制处理文件
	 */
	public Handler mTransferHandler;
	public TransferObject currentTransferObject;
	public TransferObject lastTimeTransferObject;
	static boolean mTipIsCover = true;

	private boolean transferState=false; //传输状态
	
	public void resetTransferState(){
		transferState=false;
	}
	
	public boolean getTransferState(){
		return transferState;
	}

	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	public static TransferFileManager getInstance() {
		if (mInstance == null) {
			mInstance = new TransferFileManager();
		}
		return mInstance;
	}

	private TransferFileManager() {
		init();
	}


	/**
	 * Calling this again replaces the queue with an empty list, dropping anything queued, and
	 * creates a new handler.
	 */
	public void init() {
		mTransferObjectList = new ArrayList<TransferObject>();
		// A Handler built with no Looper argument binds to the looper of the thread running init.
		mTransferHandler = new TransferHandler();

	}


	private class TransferHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_TRANSFER_FILE:
				startFileTransferReal();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	public void addTranfserObject(TransferObject transferObject) {
		mTransferObjectList.add(transferObject);
	}

	/**
	 * 添加传输文件对象 并立即开始传输
	 * 
	 */
	public void addAndStartTranfserObject(TransferObject transferObject) {
		// Holds FileSocket.lock so the add and the start decision happen as one step against other
		// code using that lock.
		synchronized (FileSocket.lock) {
			Logd("-------addTranfserObject:" + transferObject.getName());

			mTransferObjectList.add(transferObject);
			transferState=true;
			// If no command message is being sent, the queue is started at once. Otherwise only
			// this object's command is sent, and the head becomes current only if nothing is
			// current yet; for example, adding A to an empty queue makes A current.
			if (!CommandControl.getInstance().msgSending) {
				startFileTransferReal2(transferObject);
			} else {
				transferObject.sendTransferCommand();
				if (mTransferObjectList.size() > 0 && currentTransferObject == null) {
					currentTransferObject = mTransferObjectList.get(0);
				}
			}
		}
	}

	/**
	 * With isStraight true the object goes to index 0 and will be the next head; nothing is
	 * started here.
	 */
	public void addTranserObject(TransferObject transferObject, boolean isStraight) {
		if (isStraight) {
			mTransferObjectList.add(0, transferObject);
		} else {
			mTransferObjectList.add(transferObject);
		}

	}

	/**
	 * 开始传送队列中的文件
	 */
	public void startFileTransfer() {
		startFileTransferReal();
	}

	

	/**
	 * Needs a current transfer; with none, this dereferences null and throws.
	 */
	public String getDownPath() {
		return currentTransferObject.getName();
	}

	/**
	 * list中有对象就说明有想要传输文件 取get（0）第一个文件进行传输
	 */
	public void startFileTransferReal() {
		Logd("-----------startFileTransferReal  is in------");
		// An empty or null queue hands control back to CommandControl.
		if (mTransferObjectList != null && mTransferObjectList.size() != 0) {
			currentTransferObject = mTransferObjectList.get(0);
			transferState=true;
			currentTransferObject.sendTransferCommand();
		} else {
			CommandControl.getInstance().sendCommand();
		}

	}

	/**
	 * 开始与当前文件线程进行数据传送
	 */
	public void startFileTransferReal2(TransferObject transferObject) {
		Logd("-----------startFileTransferReal  is in------");
		if (mTransferObjectList != null && mTransferObjectList.size() != 0) {
			currentTransferObject = mTransferObjectList.get(0);
			// If head A is already in the command queue and B was just added, B's command is sent
			// and A stays current, so A's command is not sent twice.
			if (!currentTransferObject.hasAddCommond) {	//没有被加入命令队列
				currentTransferObject.sendTransferCommand();
			}else{
				transferObject.sendTransferCommand(); //已被加入命令队列时，发送新加入对象的命令
			}
		} else {
			CommandControl.getInstance().sendCommand();
		}

	}

	public TransferObject getCurrentTransferObject() {
		return currentTransferObject;
	}

	public void removeCurrentTranserObject() {
		synchronized (mTransferObjectList) {
			mTransferObjectList.remove(currentTransferObject);

		}
		currentTransferObject = null;
		transferState=false;
	Logd("150228 - 3 - transferState = "+transferState);
	}

	public void transferCompletely() {
		try {
			synchronized (this) {
				if (currentTransferObject != null) {
					Logd("------------transferCompletely-----remove："  + currentTransferObject.getName()+
							","+CommandControl.getInstance().commandList.get(0).toString());
					mTransferObjectList.remove(currentTransferObject);
					currentTransferObject.transferSuccess();
					// For names containing "txt", every handler from ManagerHandler gets message
					// 1112.
					if(currentTransferObject.getName().contains("txt")){
						List<Handler> list = ManagerHandler.getManagerHandler().getList();
						for(Handler handler:list) {
							handler.sendEmptyMessage(1112);
						}
					}
					// Kept as the last finished object before the current reference is cleared.
					lastTimeTransferObject = currentTransferObject;
					CommandSocket.getInstance().removeCommandObject();
					currentTransferObject = null;
					transferState=false;
					// Starts the next head, so the queue drains one completion at a time.
					startFileTransfer();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void transferFail() {
		transferState=false;
		Logd("150228 - 5 - transferState = "+transferState);
		// Logs in again before the failed object is removed and the next one started.
		CommandSocket.getInstance().LoginAgain();
		if (currentTransferObject != null) {
			currentTransferObject.transferFail();
			// Removes the current object itself, wherever it now sits in the queue.
			mTransferObjectList.remove(currentTransferObject);
			CommandSocket.getInstance().removeCommandObject();
		}
		currentTransferObject = null;
		startFileTransfer();
	}

	/**
	 * 服务端繁忙
	 */
	public void transferFailBusy() {
		// Same steps as transferFail, except the object is told transferFailBusy.
		transferState=false;
		Logd("150228 - 6 - transferState = "+transferState);
		CommandSocket.getInstance().LoginAgain();
		if (currentTransferObject != null) {
			currentTransferObject.transferFailBusy();
			mTransferObjectList.remove(currentTransferObject);
			CommandSocket.getInstance().removeCommandObject();
		}
		currentTransferObject = null;
		startFileTransfer();
	}
	
	/**
	 * Clears only the flag; the queue and current object stay as they are.
	 */
	public void breakLink(){
		transferState=false;
		Logd("150228 - 7 - transferState = "+transferState);
	}
}
