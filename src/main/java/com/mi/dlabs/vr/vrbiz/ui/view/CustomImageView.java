/*
 * Image view over BaseImageView whose shorter constructors chain to the three-argument one with
 * null attributes and default style 0.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mi.dlabs.component.commonview.base.BaseImageView;

public class CustomImageView extends BaseImageView {
    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
