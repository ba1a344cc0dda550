/*
 * Forwards a click, such as one on a toolbar back button, to the host activity's back handling.
 */
package com.xiaomi.passport.ui;

import android.view.View;

final class BackPressListener implements View.OnClickListener {
    private BaseFragment fragment;

    BackPressListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
