package com.norratra.ad.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a splash ad's video plays in; the ad network puts its player into it.
 */
public class AdVideoView extends FrameLayout {

    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
