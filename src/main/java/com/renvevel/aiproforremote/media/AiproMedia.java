package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

/**
 * A media item as the lists show it: the wrapped Media gives title, size, location, type and
 * thumbnail; subclasses say whether a symbol is drawn over the thumbnail.
 */
public abstract class AiproMedia {

	/**
	 * The wrapped item. Every getter reads through it, so setPicture changes the bitmap that every
	 * holder of this same Media sees.
	 */
	protected Media media;

	public AiproMedia(Media media) {
		this.media = media;
	}

	public String getTitle() {
		return media.getTitle();
	}

	public String getSize() {
		return media.getSize();
	}

	public String getLocation() {
		return media.getLocation();
	}

	/** Media.TYPE_VIDEO or Media.TYPE_PICTURE. */
	public int getType() {
		return media.getType();
	}

	public Bitmap getPicture() {
		return media.getBitmap();
	}

	public void setPicture(Bitmap bmp) {
		media.setBitmap(bmp);
	}

	/** Shown while there is no thumbnail. */
	public int getDefaultPictureResID() {
		return media.getDefaultPictureResID();
	}

	/** The symbol drawn over the thumbnail when isHaveExpandPicture is true. */
	public int getExpandPictureResID() {
		// Subclasses that return true from isHaveExpandPicture must override this, because 0 is
		// not a valid drawable id.
		return 0;
	}

	public abstract boolean isHaveExpandPicture();
}
