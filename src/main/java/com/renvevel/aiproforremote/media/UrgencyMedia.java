package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.unistrong.R;

/**
 * A media file recorded for an event (urgency); its thumbnail carries the event symbol.
 */
public class UrgencyMedia extends AiproMedia {

	public UrgencyMedia(LocalMedia media) {
		super(media);
	}

	@Override
	public boolean isHaveExpandPicture() {
		return true;
	}

	@Override
	public int getExpandPictureResID() {
		// This must stay a valid drawable, because isHaveExpandPicture always returns true here.
		return R.drawable.emer;
	}
}
