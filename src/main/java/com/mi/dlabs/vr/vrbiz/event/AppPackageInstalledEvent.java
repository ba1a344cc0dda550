/*
 * Carries the result of installing a package that came from a download: the download id and type,
 * the package name, the version code and an install status code.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class AppPackageInstalledEvent {
  public String packageName;
  public long versionCode;
  public int installationStatus;
  public int downloadType;
  public long downloadId;

  /**
   * The argument order here differs from the field order, so check it when adding callers.
   */
  public AppPackageInstalledEvent(long downloadId, int downloadType, String packageName,
      int installationStatus, long versionCode) {
    this.downloadId = downloadId;
    this.downloadType = downloadType;
    this.packageName = packageName;
    this.installationStatus = installationStatus;
    this.versionCode = versionCode;
  }
}
