/*
 * Fills the fragment's eight view fields by looking up each required view id in the given source
 * and casting it to that field's type, and clears the same eight fields again on unbind. The
 * string passed with each lookup names the field, so a missing or mistyped view fails with a
 * message that points at that field.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

@SuppressWarnings("unchecked")
public class ControllerConnectFragment$$ViewBinder<T extends ControllerConnectFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleTv = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.controller_connect_title, "field 'mTitleTv'"), R.id.controller_connect_title, "field 'mTitleTv'");
        target.mConnectIv = (CustomImageView) finder.castView((View) finder.findRequiredView(source, R.id.controller_connect_iv, "field 'mConnectIv'"), R.id.controller_connect_iv, "field 'mConnectIv'");
        target.mConnectView = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.controller_connect_view, "field 'mConnectView'"), R.id.controller_connect_view, "field 'mConnectView'");
        target.mManualView = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.controller_manual_view, "field 'mManualView'"), R.id.controller_manual_view, "field 'mManualView'");
        target.mHint1 = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.controller_hint_tv_1, "field 'mHint1'"), R.id.controller_hint_tv_1, "field 'mHint1'");
        target.mHint2 = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.controller_hint_tv_2, "field 'mHint2'"), R.id.controller_hint_tv_2, "field 'mHint2'");
        target.mBtn = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn, "field 'mBtn'"), R.id.btn, "field 'mBtn'");
        target.mHint = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.hint, "field 'mHint'"), R.id.hint, "field 'mHint'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleTv = null;
        target.mConnectIv = null;
        target.mConnectView = null;
        target.mManualView = null;
        target.mHint1 = null;
        target.mHint2 = null;
        target.mBtn = null;
        target.mHint = null;
    }
}
