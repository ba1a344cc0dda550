package com.mi.dlabs.vr.vrbiz.webview;

import android.content.Intent;

import com.tencent.b.a.l;
import com.tencent.b.a.v;
import com.tencent.b.a.y;

final class WebViewSessionFactory extends y {
    private VRWebViewActivity activity;

    WebViewSessionFactory(VRWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final v a(l session, Intent intent) {
        return new VRWebViewActivity.AssetStreamSession(activity, session, intent);
    }
}
