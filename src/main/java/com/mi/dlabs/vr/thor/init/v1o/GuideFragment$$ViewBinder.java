/*
 * Binds GuideFragment's five view fields. bind looks up each required view in the source by id,
 * casts it to the field's type and assigns it. unbind sets the same five fields back to null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

/**
 * The type Guide fragment view binder.
 *
 * @param <T> the type parameter
 */
public class GuideFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.init.v1o.GuideFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so a layout
   * missing any of these views stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.confirmBtn = finder.castView(finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn'"), R.id.confirm_btn, "field 'confirmBtn'");
    target.playerArea = finder.castView(finder.findRequiredView(source, R.id.player_area, "field 'playerArea'"), R.id.player_area, "field 'playerArea'");
    target.playerView = finder.castView(finder.findRequiredView(source, R.id.player_view, "field 'playerView'"), R.id.player_view, "field 'playerView'");
    target.controlView = finder.castView(finder.findRequiredView(source, R.id.control_view, "field 'controlView'"), R.id.control_view, "field 'controlView'");
  }

  /**
   * ButterKnife.unbind in GuideFragment.onDestroyView reaches this, dropping the fragment's view
   * references.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.confirmBtn = null;
    target.playerArea = null;
    target.playerView = null;
    target.controlView = null;
  }
}
