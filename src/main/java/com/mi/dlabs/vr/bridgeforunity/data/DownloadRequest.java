/*
 * Typed view over a download request object. Getters pass a method name to call and cast the
 * result, and the extra data is wrapped again as DownloadExtra. Only the status can be written
 * back.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public class DownloadRequest extends MarshalObject {

    public DownloadRequest(Object object) {
        super(object);
    }

    public long getRemoteId() {
        return (long) call("getRemoteId");
    }

    public long getDownloadId() {
        return (long) call("getDownloadId");
    }

    public int getDownloadStatus() {
        return (int) call("getDownloadStatus");
    }

    /**
     * Changes the status on the wrapped object itself; this wrapper keeps no copy. The setter takes
     * an int, which call would look up as Integer and not find, so it is looked up here.
     */
    public void setDownloadStatus(int status) {
        // Any failure, such as a missing setter or an exception thrown inside it, is swallowed and
        // the caller gets no signal, so re-read getDownloadStatus if the outcome matters.
        try {
            getOrigin().getClass().getMethod("setDownloadStatus", int.class).invoke(getOrigin(), status);
        } catch (Exception e) {
            //Ignore
        }
    }

    public String getTitle() {
        return (String) call("getTitle");
    }

    public long getTotalSize() {
        return (long) call("getTotalSize");
    }

    public String getThumbnailUrl() {
        return (String) call("getThumbnailUrl");
    }


    public long getDownloadedSize() {
        return (long) call("getDownloadedSize");
    }

    public String getDownloadSpeedStr() {
        return (String) call("getDownloadSpeedStr");
    }

    public String getRequiredTimeStr() {
        return (String) call("getRequiredTimeStr");
    }

    public boolean isVideo() {
        return (boolean) call("isVideo");
    }

    public boolean isApp() {
        return (boolean) call("isApp");
    }

    public boolean isAppUpgrade() {
        return (boolean) call("isAppUpgrade");
    }


    public String getFileExtension() {
        return (String) call("getFileExtension");
    }

    public int getDownloadType() {
        return (int) call("getDownloadType");
    }

    public DownloadExtra getExtraData() {
        // Wraps whatever getExtraData returns in a new DownloadExtra on each call.
        return new DownloadExtra(call("getExtraData"));
    }
}
