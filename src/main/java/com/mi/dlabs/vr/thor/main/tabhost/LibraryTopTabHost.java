/*
 * Top tab host that inflates library_top_tab_host and, on each tab switch, sets the selected tab's
 * label to a larger text size and the others to a smaller one.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;

public class LibraryTopTabHost extends CustomTabHost {

    public LibraryTopTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        // Inflating with this view as root attaches the layout and returns the host itself, where
        // the superclass then finds tab_widget and tab_content.
        View view = inflate(getContext(), R.layout.library_top_tab_host, this);
        return view;
    }

    @Override
    protected void switchTab(int postion) {
        // Runs after the superclass so selection state is set first; the resizing below runs on
        // every call, even when the tab did not change.
        super.switchTab(postion);

        // 改变tabButton的状态
        for (int i = 0; i < mFragments.size(); i++) {
            TextView btnText = null;

            try {
                btnText = (TextView) getTabWidgetView(i).findViewById(R.id.btn_text);
            } catch (Exception e) {
                Logger.logException(e);
            }
            // The loop stops at the first tab without a btn_text label, leaving that tab and all
            // later ones at their current size.
            if (btnText == null) {
                break;
            }
            if (i == postion) {
                btnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            } else {
                btnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

        }
    }
}
