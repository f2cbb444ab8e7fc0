/*
 * Plain stand-in for Tencent MTA's settings: keeps the debug switch by which StatService logs.
 */
package com.tencent.stat;

public class StatConfig {
	static boolean debug;

	public static void setDebugEnable(boolean enable) {
		debug = enable;
	}
}
