/*
 * A WebView type that adds nothing of its own. Each of its four constructors passes its arguments
 * unchanged to the matching BaseWebView constructor, including the private-browsing flag in the
 * last one, so all behavior comes from BaseWebView.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.mi.dlabs.component.commonview.base.BaseWebView;

public class CustomWebView extends BaseWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }
}
