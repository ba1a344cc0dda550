/*
 * Holds a list of app records, each with identity, package name, icon and thumbnail images, and a
 * commented flag.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRCheckInstalledAppList extends VRBaseResponse{

    public VRInstalledAppList data;

    public static class VRInstalledAppList {

        public ArrayList<VRCheckInstalledApp> list;

    }

    public static class VRCheckInstalledApp {

        public long   id;
        public String name;
        public String packageName;
        public String icon;
        public String thumbnailUrl;
        public boolean commented;

    }

}
