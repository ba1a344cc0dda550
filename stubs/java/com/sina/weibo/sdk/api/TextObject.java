/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.api;

/**
 * Text to share.
 */
public class TextObject extends BaseMediaObject {

    public String text;
}
