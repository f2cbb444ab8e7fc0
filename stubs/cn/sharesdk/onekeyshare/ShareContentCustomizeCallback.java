/*
 * Plain stand-in for ShareSDK's one-key share callback: asked, per platform, to adjust what is
 * shared there.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
