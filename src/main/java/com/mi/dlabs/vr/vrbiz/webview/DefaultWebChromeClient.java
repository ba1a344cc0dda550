/*
 * A WebChromeClient that overrides nothing, so every callback keeps the platform default behavior.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.webkit.WebChromeClient;

public final class DefaultWebChromeClient extends WebChromeClient {

}
