/*
 * Shows a web page under a title bar, using the URL, title, background flag and a mode number
 * taken from the launching intent. With mode 0 the WebView loads the URL itself. With any other
 * mode, onCreate creates a Sonic session, and loadIntent hands the WebView to a
 * WebViewSessionClient so the session drives loading. Mode 2 also plugs in a cache interceptor and
 * a connection factory that answer from a bundled asset file. The title-bar back button and the
 * Back key step back through web history before closing, and pages can call into the activity
 * through a JavaScript object named android.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VRWebViewActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarStyleB titleBar;
    private WebView webView;
    private String url, title;
    /**
     * Applied only in onCreate, where true gives the WebView a transparent background.
     */
    private boolean blackBgEnabled = false;

    private SonicSession session;
    /**
     * Stays null when mode is 0 or when createSession returned null; loadIntent then falls back to
     * webView.loadUrl.
     */
    private WebViewSessionClient sessionClient;
    /**
     * 0 loads the URL directly, any other value creates a Sonic session, and 2 additionally serves
     * content from assets.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg,false);

        /** 引擎尚未初始化时先初始化 */
        if (!SonicEngine.isGetInstanceAllowed()) {
            // SonicEngine.getInstance is only usable after createInstance, so this guard creates
            // the engine once and lets later launches reuse it.
            SonicEngine.createInstance(new VRWebViewRuntime(this.getApplication()), new SonicConfig.Builder().build());
        }

        sessionClient = null;
        if (getIntent() != null) mode = getIntent().getIntExtra("param_mode", 0);
        if (mode != 0) {
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);
            if (mode == 2) { // asset offline
                // The cache interceptor returns no cached data, and the connection factory makes
                // each request read the bundled asset instead of the network.
                builder.setCacheInterceptor(new WebViewSessionConfig(this, null));
                builder.setConnectionInterceptor(new WebViewSessionFactory(this));
            }

            //intent中获取返回的url
            if (getIntent() != null) url = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
            // The session is keyed on the URL from the intent, so the URL must be read first; a
            // null result leaves plain loading in effect.
            session = SonicEngine.getInstance().createSession(url, builder.build());
            if (session != null) {
                sessionClient = new WebViewSessionClient();
                // The client gets its WebView later, in loadIntent, after the layout has been
                // inflated.
                session.bindClient(sessionClient);
            }
        }
        // The layout must be set before the title bar and WebView lookups below, which would
        // otherwise return null.
        setContentViewFitsSystemWindows(R.layout.vr_webview_activity);
        titleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        titleBar.getLeftButton().setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        //webview滚动条始终在顶层显示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAppCacheEnabled(true);

        if (getIntent() != null) blackBgEnabled = getIntent().getBooleanExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", false);
        if (blackBgEnabled) {
            // Color 0 is fully transparent ARGB, so whatever lies behind the WebView shows
            // through.
            webView.setBackgroundColor(0);
        }

        // Exposes JS.get to page scripts as window.android.get; this relies on JavaScript being
        // enabled above.
        webView.addJavascriptInterface(new JS(), "android");
        // Drops cached responses, including disk files, each time the activity is created.
        webView.clearCache(true);
        String ua = webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends a suffix, so requests carry both.
        webView.getSettings().setUserAgentString(ua + " XiaoMi/HybridView/");
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.setWebChromeClient(new DefaultWebChromeClient());

        // Runs last because it needs titleBar, webView and sessionClient to be set.
        loadIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this activity: the title and URL are refreshed, but the Sonic
        // session created in onCreate is kept.
        loadIntent(intent);
    }



    /**
     * Copies the intent extras into the fields and sets the title when it is non-empty. For a
     * non-empty URL it either hands the WebView to the Sonic client and signals it ready, or loads
     * the URL directly. A null intent changes nothing.
     */
    @SuppressLint("JavascriptInterface")
    private void loadIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("EXTRA_WEBVIEW_URL");
            title = intent.getStringExtra("EXTRA_TITLE");
            blackBgEnabled = intent.getBooleanExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", false);
            mode = intent.getIntExtra("param_mode", 0);

            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }

            if (!TextUtils.isEmpty(url)) {
                if (sessionClient != null) {
                    sessionClient.setWebView(webView);
                    sessionClient.clientReady();
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    /**
     * 打开网页界面
     *
     * @param mContext
     * @param intentUrl
     * @param intentTitle
     */
    public static void start(Context mContext, String intentUrl, String intentTitle) {
        // No param_mode extra is set, so the activity opens in mode 0 and loads the URL directly;
        // the intent is built from the application context but started from the caller.
        Intent intent = new Intent(AppContextHolder.getContext(), VRWebViewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL", intentUrl);
        intent.putExtra("EXTRA_TITLE", intentTitle);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left button is handled: it walks back through web history and
        // closes the activity when no history remains.
        switch (view.getId()) {
            case R.id.left_iv_btn:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history is consumed after going back; with no history the activity finishes
        // and the event still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A Sonic connection that ignores the request URL and answers every connect with the same
     * bundled HTML asset, reporting HTTP 200 and no headers.
     */
    static final class AssetStreamSession extends SonicSessionConnection {
        /**
         * A weak reference does not keep the activity reachable; once the activity is collected,
         * connects fail.
         */
        private final WeakReference<Context> contextRef;

        public AssetStreamSession(Context context, SonicSession session, Intent intent) {
            super(session, intent);
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected final int internalConnect() {
            // Returns 0 after opening the asset, and -1 when the context is gone or opening
            // throws, with the error printed.
            Context context = contextRef.get();
            if (context != null) {
                try {
                    InputStream inputStream = context.getAssets().open("sonic-demo-index.html");
                    responseStream = new BufferedInputStream(inputStream);
                    return 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return -1;
        }

        @Override
        protected final BufferedInputStream internalGetResponseStream() {
            // Holds the stream set by a successful internalConnect.
            return responseStream;
        }

        @Override
        public final void disconnect() {
            // Does nothing when no stream was opened.
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final int getResponseCode() {
            // Fixed at 200, since the asset read never goes over HTTP.
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public final Map<String, List<String>> getResponseHeaderFields() {
            // An empty map, so no response headers are reported.
            return new HashMap<>(0);
        }
    }

    /**
     * Instances are exposed to page JavaScript; get is callable from scripts because of its
     * JavascriptInterface annotation.
     */
    class JS {
        @JavascriptInterface
        public void get(String module) {
            try {
                // Expects JSON such as {"android":"IWP"}; any other value for the android key does
                // nothing, and malformed JSON or a missing key throws JSONException, which is
                // printed and ignored.
                JSONObject jsonObject = new JSONObject(module);
                String status = jsonObject.get("android").toString();
                if (status.equals("IWP")) {
                    Intent thor = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.feedback.thor");
                    // Restricting the implicit intent to this app's package means only this app's
                    // activity can handle the action.
                    thor.setPackage(AppContextHolder.getContext().getPackageName());
                    startActivity(thor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
