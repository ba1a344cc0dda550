/*
 * Holds a list of change-log entries, each with version code and name as strings.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppChangeLogList extends VRBaseResponse {
    public VRAppChangeLogListData data;

    /**
     * Inner, not static, so it can be built only with an enclosing instance.
     */
    public class VRAppChangeLogListData {
        public ArrayList<VRAppChangeLog> list;
    }

    public class VRAppChangeLog {
        public String versionCode;
        public String versionName;
        public String changeLog;
        public long updateTime;
    }
}
