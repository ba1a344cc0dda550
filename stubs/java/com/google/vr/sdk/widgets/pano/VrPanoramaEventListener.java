/*
 * Stand-in for the Google VR panorama widget (not served here): shows the panorama flat, with no
 * head tracking or stereo; only the members this app calls.
 */
package com.google.vr.sdk.widgets.pano;

/**
 * Told about a panorama's loading; the app overrides nothing, so it has no callbacks here.
 */
public class VrPanoramaEventListener {
}
