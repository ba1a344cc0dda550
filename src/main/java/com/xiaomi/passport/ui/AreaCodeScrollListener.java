/*
 * Keeps the fast indexer's highlighted letter in step with the list while it scrolls. It updates
 * the indexer only when the first letter actually changes.
 */
package com.xiaomi.passport.ui;

import android.text.TextUtils;
import android.widget.AbsListView;

final class AreaCodeScrollListener implements AbsListView.OnScrollListener {
    private AreaCodePickerFragment fragment;

    AreaCodeScrollListener(AreaCodePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The letter is read from the row just after the first visible row.
        String curCountryName = fragment.adapter.getSectionLetter(firstVisibleItem + 1);
        // Comparing against the cached letter in fragment.countryName prevents the indexer from
        // being reset on every scroll callback.
        if (!TextUtils.equals(curCountryName, fragment.countryName)) {
            fragment.fastIndexer.setCurrentLetter(curCountryName);
            fragment.countryName = curCountryName;
        }
    }
}
