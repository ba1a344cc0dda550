/*
 * Upstream reply to an online video play request, giving a result code and naming the player app
 * by name, id and package.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

public class VRPlayOnlineVideoValue extends VRChannelUpStreamValue {

    public static class VRPlayOnlineVideoValueItem {
        public int result;
        public String playerAppName;
        public long playerAppId;
        public String playerPackageName;
    }

    public VRPlayOnlineVideoValueItem data;

}
