package com.renvevel.aiproforremote.manager;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the handlers of the open file list screens, so the transfer manager can tell all of them
 * when a list file has arrived. A screen removes its handler when it is destroyed.
 */
public class ManagerHandler {

	private static ManagerHandler managerHandler = null;

	private final List<Handler> handlerList = new CopyOnWriteArrayList<Handler>();

	public static synchronized ManagerHandler getManagerHandler() {
		if (managerHandler == null) {
			managerHandler = new ManagerHandler();
		}
		return managerHandler;
	}

	public void addHanlder(Handler handler) {
		handlerList.add(handler);
	}

	public void removeHandler(Handler handler) {
		handlerList.remove(handler);
	}

	public List<Handler> getList() {
		return handlerList;
	}
}
