/*
 * Binds VideoPlayerActivity's title bar, player view and control view to their layout ids, then
 * clears those references again on unbind. Each lookup is required, so a layout missing any of the
 * three ids makes bind fail instead of leaving a field null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class VideoPlayerActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.init.v1o.VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.control_view, "field 'controlView'");
    target.controlView = finder.castView(view, R.id.control_view, "field 'controlView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Nulls the three bound fields so the activity's view references can be released.
   */
  @Override public void unbind(T target) {
    target.playerView = null;
    target.controlView = null;
    target.titleBar = null;
  }
}
