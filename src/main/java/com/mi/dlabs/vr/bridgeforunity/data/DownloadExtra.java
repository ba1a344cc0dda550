/*
 * Typed view over a download's extra data. Each getter passes a method name to call on the wrapped
 * object and casts what comes back.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public class DownloadExtra extends MarshalObject {

    public DownloadExtra(Object object) {
        super(object);
    }

    public int getThreeDType() {
        return (int) call("getThreeDType");
    }

    public int getViewType() {
        return (int) call("getViewType");
    }

    public String getPackageName() {
        return (String) call("getPackageName");
    }

    public int getDurationInMillisecond() {
        return (int) call("getDurationInMillisecond");
    }

}
