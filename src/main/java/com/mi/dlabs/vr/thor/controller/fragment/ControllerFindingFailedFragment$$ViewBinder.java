/*
 * Connects the three views of a ControllerFindingFailedFragment to its fields. bind looks up each
 * view by id in the source and casts it, and unbind clears the same fields.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerFindingFailedFragment$$ViewBinder<T extends ControllerFindingFailedFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and its message names the quoted field, so
        // the layout must contain all three ids.
        view = finder.findRequiredView(source, R.id.failed_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.failed_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn'");
        target.mRetryBtn = finder.castView(view, R.id.retry_btn, "field 'mRetryBtn'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
        target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    }

    @Override
    public void unbind(T target) {
        target.mTitle = null;
        target.mRetryBtn = null;
        target.mCancelBtn = null;
    }
}
