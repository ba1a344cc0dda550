/*
 * Backs the download manager with a DownloadRequestExecutor, which the constructor assigns as
 * mManager.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;

public final class DefaultDownloadManager extends VRDownloadManager {

  public DefaultDownloadManager() {
    mManager = new DownloadRequestExecutor();
  }
}
