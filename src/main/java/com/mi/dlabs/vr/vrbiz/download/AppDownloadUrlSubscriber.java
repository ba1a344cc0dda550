/*
 * Sends the download-URL request when an Observable built from this class is subscribed, and
 * routes the server's reply to the emitter through AppDownloadUrlCallback.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** 获取下载链接 */

final class AppDownloadUrlSubscriber implements ObservableOnSubscribe {

  private final long remoteId;

  @Override
  public final void subscribe(ObservableEmitter emitter) {
    // If CommonUtils.isNonZero rejects the remoteId, the stream fails at once and no request is
    // sent.
    if (!CommonUtils.isNonZero(remoteId)) {
      emitter.onError(new Exception("empty remoteId"));
    } else {
      // The callback completes or fails the emitter later, not this method.
      VRBizManager.getInstance().getAppHttpManager().getAppDownloadUrl(remoteId,
          AppDownloadUrlCallback.create(emitter));
    }
  }

  private AppDownloadUrlSubscriber(long remoteId) {
    this.remoteId = remoteId;
  }

  public static ObservableOnSubscribe create(long remoteId) {
    return new AppDownloadUrlSubscriber(remoteId);
  }
}
