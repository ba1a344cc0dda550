package com.mi.dlabs.vr.sdk;

/**
 * The black off-head screen for the global menu process; BlackActivity starts it there instead of
 * itself.
 */
public class GMenuBlackActivity extends BlackActivity {
}
