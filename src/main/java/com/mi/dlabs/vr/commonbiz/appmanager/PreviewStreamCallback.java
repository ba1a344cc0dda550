/*
 * Keeps the title, view type, 3D type and listener from when playOnlineVideo made the request, and
 * passes them with the preview-stream response to CommonVideoOperations.handleStreamUrl. The error
 * argument is not read; a null response leads to onFailed there. Used whenever the requested type
 * is not "full".
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

final class PreviewStreamCallback implements ApiRequest.FinishCallback {
    private final String name;
    private final int viewType;
    private final int threeDType;
    private final PlayerCallback listener;

    private PreviewStreamCallback(String name, int viewType, int threeDType, PlayerCallback listener) {
        this.name = name;
        this.viewType = viewType;
        this.threeDType = threeDType;
        this.listener = listener;
    }

    public static ApiRequest.FinishCallback create(String name, int viewType, int threeDType, PlayerCallback listener) {
        return new PreviewStreamCallback(name, viewType, threeDType, listener);
    }

    @Override
    public void onFinished(Object response, ApiErrorCode error) {
        // The response must be a VRVideoStreamUrl or null; the cast happens before
        // handleStreamUrl's own exception handling.
        CommonVideoOperations.handleStreamUrl((VRVideoStreamUrl) response, name, viewType, threeDType, listener);
    }
}
