/*
 * Stand-in for the Unity engine's player (not available here): UnitySendMessage logs the message
 * with android.util.Log and keeps it, in the order sent, instead of handing it to a game object;
 * only the members this app calls, and sentMessages for whoever plays Unity's part.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    private static final List<String> SENT = new ArrayList<>();

    /**
     * Sends a message to the named game object's method; here it is logged and kept.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String sent = gameObject + "." + methodName + "(" + message + ")";
        Log.i(TAG, "UnitySendMessage " + sent);
        synchronized (SENT) {
            SENT.add(sent);
        }
    }

    /** The messages sent so far, each as gameObject.method(message). */
    public static List<String> sentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
