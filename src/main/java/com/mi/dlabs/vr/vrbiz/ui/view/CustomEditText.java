/*
 * Edit text view that only passes each standard constructor through to BaseEditText, adding no
 * behavior.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mi.dlabs.component.commonview.base.BaseEditText;

public class CustomEditText extends BaseEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
