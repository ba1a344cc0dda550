/*
 * Stand-in for the VR SDK's Unity player activity (the engine host, not available here): a plain
 * activity with no Unity scene; subclasses keep their own lifecycle code.
 */
package com.mi.dlabs.vr.sdk.plugins.unity;

import android.app.Activity;

public class MiVRUnityPlayerActivity extends Activity {
}
