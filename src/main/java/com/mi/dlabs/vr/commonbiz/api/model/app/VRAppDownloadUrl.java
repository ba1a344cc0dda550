/*
 * Holds one app's download URL with its name, package, size, icon and separate thumbnails for 2D
 * and 3D.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRAppDownloadUrl extends VRBaseResponse {

    public VRAppDownloadUrlData data;

    public static class VRAppDownloadUrlData{
        public String url;
        public String name;
        public String packageName;
        public long   fileSize;
        public String icon;
        public String thumbnailUrlFor2d;
        public String thumbnailUrlFor3d;
    }
}
