/*
 * ExoPlayer PlayerView subclass that only changes touch handling; the three constructors forward
 * unchanged to the matching super constructors.
 */
package com.mi.dlabs.vr.thor.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * A PlayerView that never consumes touch events.
 * */
public class MyPlayerView extends PlayerView {

    public MyPlayerView(Context context) {
        super(context);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super skips PlayerView's own tap handling and lets the
        // touch fall back to parent views.
        return false;
    }
}
