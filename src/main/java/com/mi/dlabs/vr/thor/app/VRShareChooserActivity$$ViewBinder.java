/*
 * ButterKnife view binder for VRShareChooserActivity: when the activity calls
 * ButterKnife.bind(this), it looks up each of the five share-sheet views by resource id. It casts
 * each view and stores it in the matching package-visible field. unbind reverses this.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class VRShareChooserActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.app.VRShareChooserActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the id is not in the inflated
        // layout, so every one of the five views must exist in it.
        view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
        target.closeBtn = finder.castView(view, R.id.close_btn, "field 'closeBtn'");
        view = finder.findRequiredView(source, R.id.wechat_area, "field 'wechatArea'");
        target.wechatArea = finder.castView(view, R.id.wechat_area, "field 'wechatArea'");
        view = finder.findRequiredView(source, R.id.timeline_area, "field 'timelineArea'");
        target.timelineArea = finder.castView(view, R.id.timeline_area, "field 'timelineArea'");
        view = finder.findRequiredView(source, R.id.weibo_area, "field 'weiboArea'");
        target.weiboArea = finder.castView(view, R.id.weibo_area, "field 'weiboArea'");
        view = finder.findRequiredView(source, R.id.more_area, "field 'moreArea'");
        target.moreArea = finder.castView(view, R.id.more_area, "field 'moreArea'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to its views after unbinding.
        target.closeBtn = null;
        target.wechatArea = null;
        target.timelineArea = null;
        target.weiboArea = null;
        target.moreArea = null;
    }
}
