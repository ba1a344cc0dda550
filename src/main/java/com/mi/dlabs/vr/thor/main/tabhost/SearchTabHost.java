/*
 * Shows search result tabs from its own layout and can relabel a tab. Each page scroll runs the
 * base handling first and then passes the new position to an optional listener.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;

public class SearchTabHost extends CustomTabHost {
    private MyPageScrollListener mListener;
    public SearchTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        return inflate(getContext(), R.layout.search_tab_host, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Base behaviour runs before the listener, so the listener sees the host already updated.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (null != mListener) {
            mListener.onMyPageScrolled(position);
        }
    }

    public void setTabWidgetTitle(int position, String title) {
        View tabWidgetView = getTabWidgetView(position);
        // Only the lookup and cast inside the try are logged and swallowed; an exception from
        // getTabWidgetView above propagates to the caller.
        try {
            TextView textView = (TextView) tabWidgetView.findViewById(R.id.btn_text);
            textView.setText(title);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    static public interface MyPageScrollListener{
        void onMyPageScrolled(int position);
    }
}
