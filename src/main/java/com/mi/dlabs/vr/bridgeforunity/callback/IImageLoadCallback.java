/*
 * Delivers loaded image data along with the name of the requesting callback.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import com.mi.dlabs.vr.bridgeforunity.data.ImageData;

public interface IImageLoadCallback {
    void imageLoadedCompleted(String callbackName, ImageData imageData);
}
