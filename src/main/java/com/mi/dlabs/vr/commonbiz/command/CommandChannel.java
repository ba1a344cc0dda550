package com.mi.dlabs.vr.commonbiz.command;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;

/**
 * The command channel to the headset. Commands go through the server relay
 * (IronmanChannelQuery), so the channel is up when the phone has a network.
 */
public final class CommandChannel {

    private CommandChannel() {
    }

    public static boolean isConnected() {
        return CommonUtils.isNetworkAvailable(AppContextHolder.getContext());
    }
}
