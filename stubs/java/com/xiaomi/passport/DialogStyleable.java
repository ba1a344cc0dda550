/*
 * Stand-in for the passport SDK's dialog styleable (not available here): the attribute set the
 * dialog reads from the theme's alertDialogStyle; only the members this app calls.
 */
package com.xiaomi.passport;

/**
 * DIALOG_ATTRS holds the passport's own dialog-layout attribute alone, so LAYOUT_INDEX is 0. The
 * platform's android:layout would not do: the platform dialog styles set it to their own layouts,
 * which lack the passport dialog's panels.
 */
public final class DialogStyleable {

    public static final int[] DIALOG_ATTRS = {com.mi.dlabs.vr.thor.R.attr.passportDialogLayout};
    public static final int LAYOUT_INDEX = 0;

    private DialogStyleable() {
    }
}
