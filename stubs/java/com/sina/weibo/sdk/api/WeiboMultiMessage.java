/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.api;

/**
 * A share: its text and one media object.
 */
public final class WeiboMultiMessage {

    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
