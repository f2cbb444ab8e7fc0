/*
 * Wraps a single image view in a layout-backed widget group and lets callers put a bitmap into it.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforremote.unistrong.R;

public class ThumbnailDisplay extends CustomGroupWidget {
    public ThumbnailDisplay(Context context) {
        super(context);
    }

    public ThumbnailDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getViewsId() {
        return R.layout.thumbnail_display;
    }

    @Override
    protected void findWidget() {
        // setThumbnail uses this field, so this lookup must already have run before it is called.
        iv_Thubnail = (ImageView) this.findViewById(R.id.thumbnail_display_imageview_thumbnail);
    }

    public ImageView iv_Thubnail;

    public void setThumbnail(Bitmap bmp) {
        iv_Thubnail.setImageBitmap(bmp);
    }
}
