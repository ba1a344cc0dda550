/*
 * Parameter for deleting videos: a list l of items, each holding one string p.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

public class VRDeleteVideoParameter {

    public static class VRDeleteVideoParameterItem {
        public String p;
    }

    public List<VRDeleteVideoParameterItem> l;

}
