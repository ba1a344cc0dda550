package com.xiaomi.passport.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the page a scanned sign-in code leads to (the "url" argument); the page closes it by
 * asking to close its window or by a "#closewebview" address.
 */
public class ScanCodeLoginFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ScanCodeWebViewClient(this));
        webView.setWebChromeClient(new ScanCodeChromeClient(this));
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    final void closeWebView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
