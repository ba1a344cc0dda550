/*
 * Stand-in for the Google VR panorama widget (not served here): shows the panorama flat, with no
 * head tracking or stereo; only the members this app calls.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a panorama image filling the view. This stand-in has no buttons, so enabling or disabling
 * them changes nothing.
 */
public class VrPanoramaView extends FrameLayout {

    /**
     * How the image is laid out.
     */
    public static class Options {

        /** One panorama image. */
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private final ImageView imageView;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    /** The listener has no callbacks, so it is not kept. */
    public void setEventListener(VrPanoramaEventListener eventListener) {
    }

    /** A flat image has no rendering to pause, resume or release. */
    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        imageView.setImageBitmap(bitmap);
    }
}
