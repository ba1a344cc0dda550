/*
 * Runs one query against two result lists at once. The search button and the keyboard's search
 * action both call search, which checks the text and the network, hides the keyboard and hands the
 * keywords to both tab fragments. Each fragment reports back through a SearchDataLoadListener, and
 * that callback rewrites only its own tab's title. onCreate wires the tab host and gives it a
 * statistics key, and resume and pause are forwarded to the host.
 */
package com.mi.dlabs.vr.thor.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppSearchListFragment;
import com.mi.dlabs.vr.thor.main.tabhost.SearchTabHost;
import com.mi.dlabs.vr.thor.video.VideoSearchListFragment;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

/**
 * Store search screen: a search box above two tabs, apps and videos, whose fragments load the
 * results for the typed keywords. Each tab title shows the count of results found.
 */
public class VRSearchActivity extends BaseFragmentActivity {

    /**
     * These indexes must match the order of the addTab calls in onCreate: apps are added first at
     * 0 and videos second at 1. Reordering those calls means swapping these values.
     */
    private static final int TAB_INDEX_APP = 0;
    private static final int TAB_INDEX_VIDEO = 1;

    private EditText mSearchEdit;
    private SearchTabHost mTabHost;
    private AppSearchListFragment mAppFragment;
    private VideoSearchListFragment mVideoFragment;

    /**
     * Receives the outcome of one tab's search: whether it succeeded and the total result count.
     */
    public interface SearchDataLoadListener {
        void onDataLoaded(boolean success, int count);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.vr_search_activity);

        TitleBarStyleB titleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.label_search);
        titleBar.getRightButton().setVisibility(View.GONE);

        mSearchEdit = (EditText) findViewById(R.id.vr_search_edit);
        // Only the IME search action is consumed. Returning false for any other action leaves it
        // to the editor's default handling.
        mSearchEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.vr_search_btn).setOnClickListener(view -> search());

        mTabHost = (SearchTabHost) findViewById(R.id.vr_search_tab_host);
        mTabHost.setFragmentManager(getSupportFragmentManager());
        mTabHost.setStatKey("key_search_tab_stay_time");
        // The returned fragments are kept so that search can call loadData on them directly. Each
        // cast must match the class passed in the same call.
        mAppFragment = (AppSearchListFragment) addTab(R.string.app, AppSearchListFragment.class);
        mVideoFragment = (VideoSearchListFragment) addTab(R.string.video, VideoSearchListFragment.class);
        mTabHost.setCurrentTab(TAB_INDEX_APP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTabHost.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTabHost.onPause();
    }

    private android.support.v4.app.Fragment addTab(int titleId, Class<?> fragmentClass) {
        // The indicator is inflated without a parent, and its label is set before the host
        // receives it.
        View indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_top_tab_widget, null);
        ((TextView) indicator.findViewById(R.id.btn_text)).setText(titleId);
        return mTabHost.addTab(indicator, fragmentClass, null, null);
    }

    /**
     * Starts a search in both tabs for the trimmed keywords; blank keywords or no network start
     * nothing.
     */
    private void search() {
        // The text is trimmed first, so input made only of spaces, such as "   ", becomes empty
        // and is ignored.
        String keywords = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // When this check fails, nothing is loaded and the keyboard stays open, because it is
        // hidden only after both checks pass.
        if (!AppHelper.checkNetworkAndNotify()) {
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        // Both tabs load with the same keywords. The success flag is ignored, so each title is
        // rewritten with whatever count arrives, even from a failed load.
        mAppFragment.loadData(keywords, (success, count) ->
                mTabHost.setTabWidgetTitle(TAB_INDEX_APP, getString(R.string.vr_search_tab_app, count)));
        mVideoFragment.loadData(keywords, (success, count) ->
                mTabHost.setTabWidgetTitle(TAB_INDEX_VIDEO, getString(R.string.vr_search_tab_video, count)));
    }
}
