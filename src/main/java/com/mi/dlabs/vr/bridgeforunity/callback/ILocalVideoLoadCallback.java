/*
 * Delivers lists of local videos when loading finishes and again whenever their information
 * changes.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import com.mi.dlabs.vr.bridgeforunity.data.UnityVideoItem;

import java.util.List;

public interface ILocalVideoLoadCallback {
    void localVideoLoadCompleted(List<UnityVideoItem> videos);
    void localVideoInfoChanged(List<UnityVideoItem> videos);

}
