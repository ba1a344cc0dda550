/*
 * Defines the contract for a local app downloader, whose subclasses download, install, uninstall,
 * pause, resume, cancel and start apps identified by a category plus an item or package name.
 * Results go back through the single listener held in mListener, and each callback carries an
 * error code beside the item or package. clear() drops that listener, so subclass code that checks
 * mListener for null stops delivering results after it.
 */
package com.mi.dlabs.vr.vrbiz.app.downloader;

import android.content.Intent;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalAppDownloader {

  /**
   * Shared with subclasses, which call it directly; it becomes null after clear(), so each use
   * needs a null check.
   */
  protected LocalAppDownloaderListener mListener;

  public LocalAppDownloader(LocalAppDownloaderListener listener) {
    mListener = listener;
  }

  public void clear() {
    mListener = null;
  }

  public abstract void updateAppStatus(String category, MyAppItem item);

  public abstract Observable<Long> downloadPackage(String category, MyAppItem item, long targetVersionCode);

  public abstract void uninstallPackage(String category, MyAppItem item);

  public abstract void installPackage(String category, String packageName, String localDownloadPath);

  public abstract void pausePackageDownload(String category, MyAppItem item);

  public abstract void resumePackageDownload(String category, MyAppItem item);

  public abstract void cancelPackageInstall(String category, MyAppItem item);

  public abstract void startApp(String category, String packageName);

  public abstract void deleteDownloadRequestById(String category, ArrayList<Long> downloadIdsToBeDeleted);

  /**
   * Result callbacks for the operations above; in V1AppDownloader the int error code is 0 on
   * success and -4 when there is not enough space to download.
   */
  public interface LocalAppDownloaderListener {
    void onUpdateAppStatus(int errorCode, MyAppItem item);

    void onDownloadPackage(int errorCode, MyAppItem item);

    void onUninstallPackage(int errorCode, MyAppItem item);

    void onInstallPackage(int errorCode, String packageName);

    void onPausePackageDownload(int errorCode, MyAppItem item);

    void onResumePackageDownload(int errorCode, MyAppItem item);

    void onCancelPackageInstall(int errorCode, MyAppItem item);

    void onDeleteDownloadRequestById(int i, List<Long> idsToBeDeleted);

    void onAppPackageInstalled(String packageName, long downloadId);

    void onAppPackageChanged(Intent intent);

    void onSilentInstallFailed(String packageName, int appStatus, int silentInstallFailReason);

    void onStartApp(int startAppError, String packageName);
  }
}
