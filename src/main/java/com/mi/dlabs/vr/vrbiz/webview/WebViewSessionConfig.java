package com.mi.dlabs.vr.vrbiz.webview;

final class WebViewSessionConfig extends com.tencent.b.a.b_2 {
    WebViewSessionConfig(VRWebViewActivity activity, com.tencent.b.a.b_2 base) {
        super(null);
    }

}
