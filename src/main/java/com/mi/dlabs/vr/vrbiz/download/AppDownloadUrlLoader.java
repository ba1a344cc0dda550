/*
 * Exposes the download-URL lookup as an Observable, and each subscription runs
 * AppDownloadUrlSubscriber for the given remoteId.
 */
package com.mi.dlabs.vr.vrbiz.download;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrl;

import io.reactivex.Observable;

public class AppDownloadUrlLoader {

  /**
   * Observable.create is cold, so nothing is requested until subscription, and each subscriber
   * triggers its own request.
   */
  public static Observable<VRAppDownloadUrl> observeAppDownloadUrl(final long remoteId) {
    return Observable.create(AppDownloadUrlSubscriber.create(remoteId));
  }

  public AppDownloadUrlLoader(MemoryCache engine, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
      com.bumptech.glide.load.DecodeFormat decodeFormat) {
    new Handler(Looper.getMainLooper());
  }
}
