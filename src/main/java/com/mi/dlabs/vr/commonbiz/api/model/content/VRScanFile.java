/*
 * Response carrying a list of scanned files, where each entry pairs a file path with a mineType
 * string.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRScanFile extends VRBaseResponse {

    public static class VRScanFileData {
        public ArrayList<ScanFilePathInfo> list;
    }

    public static class ScanFilePathInfo {
        public String filePath;
        public String mineType;

        public ScanFilePathInfo(String filePath, String mineType) {
            this.filePath = filePath;
            this.mineType = mineType;
        }
    }

    public VRScanFileData data;

}
