/*
 * Compound bar that, when created from XML, inflates the bottom_operation_bar layout into itself
 * and paints its background with the bottom_operation_bar_bg color.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mi.dlabs.vr.thor.R;

public class BottomOperationBar extends RelativeLayout
{

    public BottomOperationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // inflate attaches the layout to this view, so the returned view is this bar itself.
        View view = inflate(context, R.layout.bottom_operation_bar, this);
        View leftIvBtn = view.findViewById(R.id.left_iv_btn);
        View rightIvBtn = view.findViewById(R.id.right_iv_btn);
        View centerBtn = view.findViewById(R.id.center_btn);
        View roundProgressBar = view.findViewById(R.id.round_progress_bar);
        View progressButton = view.findViewById(R.id.progress_button);

        setBackgroundColor(getResources().getColor(R.color.bottom_operation_bar_bg));
    }

}
