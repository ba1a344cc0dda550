/*
 * Delivers the stream URL data loaded for a request, together with its callback name.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import com.mi.dlabs.vr.bridgeforunity.data.StreamUrlData;

public interface IStreamUrlLoadCallback {
    void streamUrlLoadedCompleted(String callbackName, StreamUrlData streamUrlData);
}
