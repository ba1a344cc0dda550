package com.mi.dlabs.vr.thor.app;

import io.reactivex.functions.Consumer;

/**
 * It holds no state, so one shared instance serves every caller. Failures go to a static handler,
 * not to an activity.
 */
final class AppDetailInfoActivityAcceptUpdateViews6Error implements Consumer {
    private static final AppDetailInfoActivityAcceptUpdateViews6Error instance = new AppDetailInfoActivityAcceptUpdateViews6Error();

    private AppDetailInfoActivityAcceptUpdateViews6Error() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        AppDetailInfoActivity.onMyAppItemLoadFailed((Throwable) obj);
    }
}
