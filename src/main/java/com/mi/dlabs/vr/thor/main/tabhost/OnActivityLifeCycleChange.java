/*
 * Declares callbacks an implementer receives when an activity pauses or resumes.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

public interface OnActivityLifeCycleChange {
    void onPause();
    void onResume();
}
