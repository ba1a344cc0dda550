/*
 * Rounded image view that reads the riv_corner_radius attribute and falls back to a fixed corner
 * radius when the attribute is not set.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class CustomRoundedImageView extends RoundedImageView
{

    public CustomRoundedImageView(Context context)
    {
        this(context, null);
    }


    public CustomRoundedImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public CustomRoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        // The default of -1 marks the attribute as absent, because any real dimension is zero or
        // greater.
        float cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
        a.recycle();
        if (cornerRadius < 0) {
            // 9.0 is passed as a raw value, not converted from dp, so the corner looks smaller on
            // denser screens.
            setCornerRadius(9.0F);
        } else {
            setCornerRadius(cornerRadius);
        }
    }
}
