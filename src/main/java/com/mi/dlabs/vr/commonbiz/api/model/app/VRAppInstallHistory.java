/*
 * Holds one page of install history with a hasMore flag. Each entry carries an app's identity,
 * version, install time, size, thumbnail and its commented and compatible flags.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppInstallHistory extends VRBaseResponse {

    public InstallHistoryData data;

    public static class InstallHistoryData{
        public boolean hasMore;
        public ArrayList<InstallData> list;
    }

    public static class InstallData{
        public long    id;
        public String  name;
        public String  packageName;
        public int     versionCode;
        public String  version;
        public String  brief;
        public long    installationTime;
        public boolean commented;
        public long    fileSize;
        public String  thumbnailUrl;
        public boolean compatible;
    }
}
