/*
 * Copies views out of an inflated layout into the bound fields of AlipayCheckingActivity, and
 * clears them again on unbind. bind looks up each of the six views by resource id in source.
 * unbind sets the same six fields back to null, so the two lists must stay in step when a field is
 * added or removed.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class AlipayCheckingActivity$$ViewBinder<T extends AlipayCheckingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        target.mCheckContainer = finder.findRequiredView(source, R.id.check_container, "field 'mCheckContainer'");
        target.mErrorContainer = finder.findRequiredView(source, R.id.error_container, "field 'mErrorContainer'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        // Fields typed narrower than View go through castView, which casts the found view to the
        // field's type; the two plain View containers are assigned directly.
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.alipay_loading_iv, "field 'mLoadingIv'");
        target.mLoadingIv = finder.castView(view, R.id.alipay_loading_iv, "field 'mLoadingIv'");
        view = finder.findRequiredView(source, R.id.error_hint, "field 'mErrorHint'");
        target.mErrorHint = finder.castView(view, R.id.error_hint, "field 'mErrorHint'");
        view = finder.findRequiredView(source, R.id.bind_hint, "field 'mBindHint'");
        target.mBindHint = finder.castView(view, R.id.bind_hint, "field 'mBindHint'");
    }

    @Override
    public void unbind(T target) {
        target.mCheckContainer = null;
        target.mErrorContainer = null;
        target.mTitleBar = null;
        target.mLoadingIv = null;
        target.mErrorHint = null;
        target.mBindHint = null;
    }
}
