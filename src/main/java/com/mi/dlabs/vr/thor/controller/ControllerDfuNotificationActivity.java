/*
 * Finishes immediately on creation, so launching it from the DFU notification shows no screen.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.Activity;
import android.os.Bundle;

public class ControllerDfuNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isTaskRoot();
        finish();
    }
}
