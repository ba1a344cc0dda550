/*
 * Binds the seven view fields of the upgrade fragment to views looked up by id in a source, and
 * clears them again. bind finds each required view, casts it to the field's type and assigns it.
 * unbind sets the same seven fields to null, so the fragment holds no views once its layout is
 * gone.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

/**
 * {@link ButterKnife.ViewBinder} for {@link OTAUpgradeFragment}.
 */
public class OTAUpgradeFragment$$ViewBinder<T extends OTAUpgradeFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so ButterKnife fails with the quoted field name when an id is absent
   * rather than leaving the field null.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    view = (View) finder.findRequiredView(source, R.id.lottie_view, "field 'mLottieView'");
    target.mLottieView = finder.castView(view, R.id.lottie_view, "field 'mLottieView'");

    view = (View) finder.findRequiredView(source, R.id.hint_1, "field 'mHint1'");
    target.mHint1 = finder.castView(view, R.id.hint_1, "field 'mHint1'");

    view = (View) finder.findRequiredView(source, R.id.hint_2, "field 'mHint2'");
    target.mHint2 = finder.castView(view, R.id.hint_2, "field 'mHint2'");

    view = (View) finder.findRequiredView(source, R.id.btn, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.btn, "field 'mBtn'");

    view = (View) finder.findRequiredView(source, R.id.error_hint, "field 'mErrorMsg'");
    target.mErrorMsg = finder.castView(view, R.id.error_hint, "field 'mErrorMsg'");

    view = (View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");

    view = (View) finder.findRequiredView(source, R.id.hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.hint, "field 'mHint'");
  }

  /**
   * Clears exactly the fields that bind sets; a field added to bind needs a matching line here.
   */
  @Override
  public void unbind(final T target) {
    target.mLottieView = null;
    target.mHint1 = null;
    target.mHint2 = null;
    target.mBtn = null;
    target.mErrorMsg = null;
    target.mProgressBar = null;
    target.mHint = null;
  }
}
