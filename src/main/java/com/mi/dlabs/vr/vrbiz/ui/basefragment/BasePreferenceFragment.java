/*
 * Preference fragment that removes the list's padding and resizes the list's parent to the summed
 * height of every row plus dividers. This lets the preference list sit inside a larger scrolling
 * layout without scrolling itself.
 */
package com.mi.dlabs.vr.vrbiz.ui.basefragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class BasePreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // A fragment with no view skips the work; otherwise the layout must contain
        // android.R.id.list.
        if (getView() != null) {
            ListView listView = (ListView) getView().findViewById(android.R.id.list);
            listView.setPadding(0, 0, 0, 0);
            Adapter adapter = listView.getAdapter();
            if (adapter != null) {
                // Size the list's parent to fit all preference rows.
                int totalHeight = 0;

                for (int i = 0; i < adapter.getCount(); ++i) {
                    // Each row is built fresh with no recycled view and measured with zero specs,
                    // which in MeasureSpec terms means unspecified, so each row reports its
                    // natural height.
                    View mView = adapter.getView(i, (View) null, listView);
                    mView.measure(0, 0);
                    totalHeight += mView.getMeasuredHeight();
                }

                ViewGroup parent = (ViewGroup) listView.getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                // One divider per row is added; for example three rows of 48 px with a 1 px
                // divider give 147.
                params.height = totalHeight
                        + listView.getDividerHeight() * adapter.getCount();
                parent.setLayoutParams(params);
            }
        }
    }
}
