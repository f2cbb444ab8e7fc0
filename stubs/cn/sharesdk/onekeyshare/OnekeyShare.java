/*
 * Plain stand-in for ShareSDK's one-key share: it keeps what it is given and sends nothing anywhere.
 * show() hands the share parameters of each platform that is not hidden (QQ, QZone, SinaWeibo) to
 * the customize callback, then shows a plain list of those platforms (by their Chinese names) and
 * the custom logos' labels; choosing a custom label runs its listener; choosing a platform shows its
 * share page: the text and the picture at the image path (the send button sends nothing).
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public class OnekeyShare {
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private final List<String> hidden = new ArrayList<String>();
	private final List<String> customLabels = new ArrayList<String>();
	private final List<View.OnClickListener> customListeners = new ArrayList<View.OnClickListener>();
	private ShareContentCustomizeCallback callback;

	public ShareContentCustomizeCallback getCallback() {
		return callback;
	}

	/** The logos are not drawn by the plain list; the label and the listener are used. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		customLabels.add(label);
		customListeners.add(listener);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setImagePath(String imagePath) {
		values.put("imagePath", imagePath);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/**
	 * ShareSDK's one-key share sends the content to the chosen platform; here nothing reaches any
	 * platform.
	 */
	public void show(final Context context) {
		final List<String> items = new ArrayList<String>();
		for (Platform platform : new Platform[] { new QQ(), new QZone(), new SinaWeibo() }) {
			if (hidden.contains(platform.getName()))
				continue;
			items.add(platform.getName().equals(SinaWeibo.NAME) ? "新浪微博" : platform.getName().equals(QZone.NAME) ? "QQ空间" : platform.getName());
			if (callback != null)
				callback.onShare(platform, new Platform.ShareParams(values));
		}
		final int platforms = items.size();
		items.addAll(customLabels);
		if (items.isEmpty())
			return;
		new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which >= platforms)
					customListeners.get(which - platforms).onClick(null);
				else
					showSharePage(context, items.get(which));
			}
		}).show();
	}

	private void showSharePage(Context context, String platform) {
		ImageView picture = new ImageView(context);
		if (values.get("imagePath") != null)
			picture.setImageBitmap(BitmapFactory.decodeFile((String) values.get("imagePath")));
		new AlertDialog.Builder(context).setTitle(platform).setMessage((String) values.get("text")).setView(picture)
				.setPositiveButton("分享", null).setNegativeButton("取消", null).show();
	}
}
