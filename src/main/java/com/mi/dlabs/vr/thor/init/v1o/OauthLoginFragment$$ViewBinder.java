/*
 * Copies the five views the fragment's layout must contain into its fields, each looked up by id
 * in source and cast to the field's type, and clears the same fields on unbind so the fragment
 * stops holding the old view tree.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class OauthLoginFragment$$ViewBinder<T extends OauthLoginFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id must be present under source, and the quoted field text names the field in the
        // failure raised when it is missing.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.oauth_login_hint, "field 'oauthLoginHint'");
        target.oauthLoginHint = finder.castView(view, R.id.oauth_login_hint, "field 'oauthLoginHint'");
        view = finder.findRequiredView(source, R.id.loading_anim, "field 'loadingAnim'");
        target.loadingAnim = finder.castView(view, R.id.loading_anim, "field 'loadingAnim'");
        view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
        target.btn = finder.castView(view, R.id.btn, "field 'btn'");
        view = finder.findRequiredView(source, R.id.cannot_login_tv, "field 'cannotLoginTv'");
        target.cannotLoginTv = finder.castView(view, R.id.cannot_login_tv, "field 'cannotLoginTv'");
    }

    @Override
    public void unbind(T target) {
        // These nulls mirror bind field for field, so a field bound above but not cleared here
        // would keep a destroyed view reachable.
        target.titleTv = null;
        target.oauthLoginHint = null;
        target.loadingAnim = null;
        target.btn = null;
        target.cannotLoginTv = null;
    }
}
