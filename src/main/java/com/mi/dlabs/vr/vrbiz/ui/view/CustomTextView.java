/*
 * Text view that swaps its typeface at construction for one from TypefaceManager, using the medium
 * face for bold text and the regular face otherwise.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mi.dlabs.component.commonview.base.BaseTextView;
import com.mi.dlabs.vr.vrbiz.manager.TypefaceManager;

public class CustomTextView extends BaseTextView
{

    public CustomTextView(Context context)
    {
        this(context, null);
    }


    public CustomTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public CustomTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private void init()
    {
        // In the layout editor the typeface swap is skipped, so previews never call
        // TypefaceManager.
        if (isInEditMode()) {
            return;
        }

        Typeface typeface = getTypeface();
        // Only a style exactly equal to BOLD maps to medium; italic and bold italic both fall
        // through to regular.
        if (typeface != null && typeface.getStyle() == Typeface.BOLD) {
            setTypeface(TypefaceManager.getInstance().getMediumTypeface());
        } else {
            setTypeface(TypefaceManager.getInstance().getRegularTypeface());
        }
    }
}
