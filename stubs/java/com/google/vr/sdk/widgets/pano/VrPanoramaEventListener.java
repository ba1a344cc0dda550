/*
 * Stand-in for the Google VR panorama widget (not served here): shows the panorama flat, with no
 * head tracking or stereo; only the members this app calls.
 */
package com.google.vr.sdk.widgets.pano;

/**
 * Told when a panorama has loaded; override what you need.
 */
public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }
}
