/*
 * Binds the connect and skip buttons of a ControllerNotPairedFragment to its fields by id. unbind
 * sets both to null so no views are held after the fragment's view is destroyed.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerNotPairedFragment$$ViewBinder<T extends ControllerNotPairedFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup fails, naming the quoted field, if its id is absent from the source.
        view = finder.findRequiredView(source, R.id.connect_btn, "field 'mConnectBtn'");
        target.mConnectBtn = finder.<CustomTextView>castView(view, R.id.connect_btn, "field 'mConnectBtn'");
        view = finder.findRequiredView(source, R.id.skip_btn, "field 'mSkipBtn'");
        target.mSkipBtn = finder.<CustomTextView>castView(view, R.id.skip_btn, "field 'mSkipBtn'");
    }

    @Override
    public void unbind(T target) {
        target.mConnectBtn = null;
        target.mSkipBtn = null;
    }
}
