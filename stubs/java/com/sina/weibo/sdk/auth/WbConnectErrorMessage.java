/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.auth;

/**
 * Why a sign-in failed.
 */
public final class WbConnectErrorMessage {
}
