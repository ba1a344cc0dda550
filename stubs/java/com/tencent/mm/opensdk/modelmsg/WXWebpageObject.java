/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * A web page to share.
 */
public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
