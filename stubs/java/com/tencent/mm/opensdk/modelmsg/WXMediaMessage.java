/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and one media object.
 */
public final class WXMediaMessage {

    /**
     * The media a message carries.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    /** The media the message carries, as given. */
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
