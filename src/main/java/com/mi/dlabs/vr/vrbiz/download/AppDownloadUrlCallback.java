/*
 * Bridges an API request's completion into an RxJava emitter: onFinished checks the
 * VRAppDownloadUrl payload and either emits it and completes, or fails the stream.
 * AppDownloadUrlSubscriber makes one instance per emitter through create.
 */
package com.mi.dlabs.vr.vrbiz.download;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrl;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

import io.reactivex.ObservableEmitter;

final class AppDownloadUrlCallback implements ApiRequest.FinishCallback {

  private final ObservableEmitter subscriber;

  @Override
  public final void onFinished(Object payload, ApiErrorCode errorCode) {
    ObservableEmitter subscriber = this.subscriber;
    VRAppDownloadUrl response = ((VRAppDownloadUrl) payload);
    // Success needs all four checks to pass: a non-null response, isSuccess, non-null data and a
    // non-empty url. The errorCode argument is never consulted.
    if (response != null && response.isSuccess() && response.data != null
        && !TextUtils.isEmpty(response.data.url)) {
      subscriber.onNext(response);
      subscriber.onComplete();
    } else {
      // Any failed check, including a null payload, ends the stream with the same "empty url"
      // exception.
      subscriber.onError(new Exception("empty url"));
    }
  }

  private AppDownloadUrlCallback(ObservableEmitter subscriber) {
    this.subscriber = subscriber;
  }

  public static ApiRequest.FinishCallback create(ObservableEmitter subscriber) {
    return new AppDownloadUrlCallback(subscriber);
  }
}
