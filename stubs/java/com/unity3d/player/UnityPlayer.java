/*
 * Stand-in for the Unity engine's player (not available here): UnitySendMessage logs the message
 * with android.util.Log instead of handing it to a game object; only the members this app calls.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /**
     * Sends a message to the named game object's method; here it is only logged.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
