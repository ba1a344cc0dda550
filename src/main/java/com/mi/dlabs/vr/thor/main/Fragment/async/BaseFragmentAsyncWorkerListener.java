/*
 * Callback through which a worker delivers the fetched main content list together with its API
 * error code.
 */
package com.mi.dlabs.vr.thor.main.Fragment.async;

import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;

public interface BaseFragmentAsyncWorkerListener {

    void onGetRemoteDataMainThread(VRMainListContentList remoteData, ApiErrorCode errorCode);
}
