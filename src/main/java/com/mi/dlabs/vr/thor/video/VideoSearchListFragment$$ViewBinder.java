/*
 * Looks up the list view and the empty text view in source by id, casts each one, and assigns it
 * to the fragment's fields; unbind sets both fields back to null.
 */
package com.mi.dlabs.vr.thor.video;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class VideoSearchListFragment$$ViewBinder<T extends VideoSearchListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and names the field in its error message.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.emptyTv = null;
  }
}
