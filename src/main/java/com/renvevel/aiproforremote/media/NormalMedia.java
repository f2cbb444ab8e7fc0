package com.renvevel.aiproforremote.media;

/**
 * A normal (not event) media file; no symbol over its thumbnail.
 */
public class NormalMedia extends AiproMedia {

	public NormalMedia(LocalMedia media) {
		super(media);
	}

	@Override
	public boolean isHaveExpandPicture() {
		// This keeps the base getExpandPictureResID value of 0.
		return false;
	}
}
