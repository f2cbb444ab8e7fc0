package com.renvevel.aiproforremote.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the handlers of the file list screens, so the transfer manager can tell all of them when
 * a list file has arrived.
 */
public class ManagerHandler {

	private static ManagerHandler managerHandler = null;

	private final List<Handler> handlerList = new ArrayList<Handler>();

	/**
	 * Built on first use; synchronized so only one instance is ever made.
	 */
	public static synchronized ManagerHandler getManagerHandler() {
		if (managerHandler == null) {
			managerHandler = new ManagerHandler();
		}
		return managerHandler;
	}

	public void addHanlder(Handler handler) {
		// This class never removes handlers, and the same one can be added twice. getList hands
		// out the list itself.
		handlerList.add(handler);
	}

	public List<Handler> getList() {
		return handlerList;
	}
}
