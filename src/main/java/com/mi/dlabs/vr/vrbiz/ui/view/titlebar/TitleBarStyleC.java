/*
 * Title bar that inflates its layout into itself and shows styled title text through a
 * SpannableString. It can also replace its own layout params to set a fixed height.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.titlebar;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

/**
 * 标题类型-C
 */

public class TitleBarStyleC extends RelativeLayout {

    private TextView titleText;

    private View root;

    public TitleBarStyleC(Context context) {
        // Delegates with null attributes, so creating it in code behaves like the XML constructor
        // with no attributes.
        this(context, null);
    }

    public TitleBarStyleC(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent attaches the layout and returns this view, so root is the
        // bar itself.
        root = inflate(context, R.layout.title_bar_style_c, this);
        root.findViewById(R.id.right_iv_btn);
        titleText = (TextView) root.findViewById(R.id.title_tv);
    }

    public final void setTitle(SpannableString text) {
        titleText.setText(text);
    }

    public final void setHeight(int height){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            height
        );
        // Because root is this bar, this replaces its layout params, dropping margins and rules
        // from XML, with full width and the given height in pixels.
        root.setLayoutParams(layoutParams);
    }
}
