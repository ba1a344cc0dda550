/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Told how a Weibo request ended.
 */
public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
