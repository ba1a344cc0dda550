/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Sharing a message to a chat (scene 0) or to the timeline (scene 1).
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * The share request.
     */
    public static final class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;
    }

    /**
     * The share result.
     */
    public static final class Resp extends BaseResp {
    }
}
