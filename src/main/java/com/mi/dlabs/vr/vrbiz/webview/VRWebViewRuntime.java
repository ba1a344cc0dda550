package com.mi.dlabs.vr.vrbiz.webview;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The web cache engine's runtime for VRWebViewActivity: it works in the given application
 * context.
 */
final class VRWebViewRuntime extends SonicRuntime {

    VRWebViewRuntime(Context context) {
        super(context);
    }
}
