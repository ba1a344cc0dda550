/*
 * Holds a named list of app items plus a hasMore flag for whether the list continues.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppMoreList extends VRBaseResponse {
    public VRAppMoreListData data;

    public static class VRAppMoreListData {
        public boolean                  hasMore;
        public String                   name;
        public ArrayList<VRAppResItem> items;
    }
}
