package com.mi.dlabs.component.downloadmanager.request;

import android.net.Uri;

/**
 * Describes one download for DownloadManager.enqueue: the http(s) URL to fetch, the file:// uri
 * it is written to, and its title and notification while it runs.
 */
public class DownloadRequestBuilder {

    private final Uri mUri;
    private Uri mDestinationUri;
    private CharSequence mTitle;
    private boolean mVisibleInDownloadsUi = true;

    public DownloadRequestBuilder(Uri uri) {
        mUri = uri;
    }

    /**
     * file:// uri of the file to write; a partial file there is continued when the download is
     * resumed.
     */
    public DownloadRequestBuilder setDestinationUri(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public DownloadRequestBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * Whether a progress notification is shown while the download runs; true by default.
     */
    public DownloadRequestBuilder setVisibleInDownloadsUi(boolean visible) {
        mVisibleInDownloadsUi = visible;
        return this;
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getDestinationUri() {
        return mDestinationUri;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public boolean isVisibleInDownloadsUi() {
        return mVisibleInDownloadsUi;
    }
}
