package com.mi.dlabs.vr.commonbiz.ui.basefragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base for the app's dialog fragments. The dialog style can be given as the int argument
 * "EXTRA_STYLE" (one of the DialogFragment STYLE_* values), as CommonUtils.createDialogFragment
 * does; it is applied in onCreate, before the dialog is built.
 */
public class BaseDialogFragment extends DialogFragment {

    private static final String EXTRA_STYLE = "EXTRA_STYLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_STYLE)) {
            // The theme set so far is kept; setStyle picks a panel theme for the frameless styles
            // when none is set.
            setStyle(args.getInt(EXTRA_STYLE), getTheme());
        }
    }

    /**
     * True while the fragment is added to an activity that is not finishing, and is not being
     * removed, so it may still touch its host.
     */
    protected boolean isActive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }
}
