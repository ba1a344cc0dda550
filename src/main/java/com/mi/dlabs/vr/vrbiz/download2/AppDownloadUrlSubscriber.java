package com.mi.dlabs.vr.vrbiz.download2;

import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import io.reactivex.a_2;
import io.reactivex.d_2;

/** 获取下载链接 */

final class AppDownloadUrlSubscriber implements d_2 {

  private final long remoteId;

  @Override
  public final void subscribe$43f8f32(a_2 emitter) {
    // Invalid ids never reach the network; the emitter gets an "empty remoteId" exception instead.
    if (!CommonUtils.isValidId(remoteId)) {
      emitter.a(new Exception("empty remoteId"));
    } else {
      // From here the callback owns the emitter and delivers either the response or an error.
      VRBizManager.getInstance().getAppApi().getAppDownloadUrl(remoteId,
          AppDownloadUrlCallback.create(emitter));
    }
  }

  private AppDownloadUrlSubscriber(long remoteId) {
    this.remoteId = remoteId;
  }

  public static d_2 create(long remoteId) {
    return new AppDownloadUrlSubscriber(remoteId);
  }
}
