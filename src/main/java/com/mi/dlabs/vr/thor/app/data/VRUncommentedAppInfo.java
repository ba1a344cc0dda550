/*
 * Plain serializable holder of one app's id, name, package, version, file size and thumbnail URL.
 */
package com.mi.dlabs.vr.thor.app.data;

import java.io.Serializable;

public class VRUncommentedAppInfo implements Serializable {

    public long mAppId;
    public String mAppName;
    public String mPackageName;
    public String mVersion;
    public int mVersionCode;
    public long mFileSize;
    public String mThumbnailUrl;
}
