/*
 * Concrete local media for videos: it reports TYPE_VIDEO as its kind and the video default icon as
 * its default resource, and passes its constructor arguments unchanged to LocalMedia.
 */
package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.unistrong.R;

public class LocalVideo extends LocalMedia {
    public LocalVideo(String title){
        super(title);
    }
    public LocalVideo(String title, String size) {
        super(title, size);
    }

    public LocalVideo(String title, String size, String location) {
        super(title, size, location);
    }

    @Override
    public int getDefaultPictureResID() {
        return R.drawable.video_default_icon;
    }

    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

}
