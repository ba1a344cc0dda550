package com.mi.dlabs.vr.vrbiz.download2;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.b.h;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrl;

import io.reactivex.c_2;

public class AppDownloadUrlLoader {

  /**
   * Building the result makes no request; AppDownloadUrlSubscriber calls the app API only from its
   * subscribe method, once per subscription.
   */
  public static c_2<VRAppDownloadUrl> observeAppDownloadUrl(final long remoteId) {
    return c_2.a(AppDownloadUrlSubscriber.create(remoteId));
  }

  public AppDownloadUrlLoader(h engine, com.bumptech.glide.load.engine.a.e bitmapPool,
      com.bumptech.glide.load.b_2 decodeFormat) {
    new Handler(Looper.getMainLooper());
  }
}
