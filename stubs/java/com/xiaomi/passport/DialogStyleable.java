/*
 * Stand-in for the passport SDK's dialog styleable (not available here): the attribute set the
 * dialog reads from the theme's alertDialogStyle; only the members this app calls.
 */
package com.xiaomi.passport;

/**
 * DIALOG_ATTRS holds android:layout alone, so LAYOUT_INDEX is 0.
 */
public final class DialogStyleable {

    public static final int[] DIALOG_ATTRS = {android.R.attr.layout};
    public static final int LAYOUT_INDEX = 0;

    private DialogStyleable() {
    }
}
