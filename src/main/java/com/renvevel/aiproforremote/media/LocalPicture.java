/*
 * Concrete local media for still images: it reports TYPE_PICTURE as its kind and the picture
 * default icon as its default resource, and passes its constructor arguments unchanged to
 * LocalMedia.
 */
package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.unistrong.R;

public class LocalPicture extends LocalMedia {
    public LocalPicture(String title, String size) {
        super(title, size);
    }
    public LocalPicture(String title){
        super(title);
    }
    public LocalPicture(String title, String size, String location) {
        super(title, size, location);
    }

    @Override
    public int getDefaultPictureResID() {
        return R.drawable.picture_default_icon;
    }

    @Override
    public int getType() {
        return TYPE_PICTURE;
    }
}
