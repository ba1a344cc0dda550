/*
 * Shows the top tabs from its own layout and reports each page scroll position to one listener
 * that callers set through setPageScrollListener.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.thor.R;

public class TopTabHost extends CustomTabHost {
    private MyPageScrollListener mListener;
    public TopTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        return inflate(getContext(), R.layout.top_tab_host, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Base scroll handling runs first, then the listener, if one is set, receives only the
        // page position.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (null != mListener) {
            mListener.onMyPageScrolled(position);
        }
    }

    public void setPageScrollListener(MyPageScrollListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        mListener = listener;
    }

    static public interface MyPageScrollListener{
        void onMyPageScrolled(int position);
    }

}
