package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;

/**
 * Hands out a new video player for each view that plays video. The MoboPlayer player is the only
 * kind there is.
 */
public class VideoPlayerFactory {

	public static MoboplayerVideoPlayer getVideoPlayerInterface() {
		return produce(0);
	}

	/**
	 * type 0 is the MoboPlayer player, and so is every other type.
	 */
	public static MoboplayerVideoPlayer produce(int type) {
		// type is ignored; every call returns a new player, never a shared one.
		return new MoboplayerVideoPlayer();
	}
}
