/*
 * Stand-in for the passport SDK's simple dialog fragment (not available here): an alert (type 1)
 * or a progress dialog (type 2) shown as a DialogFragment; only the members this app uses.
 */
package com.xiaomi.passport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SimpleDialogFragment extends DialogFragment {

    public static final int TYPE_ALERT = 1;
    public static final int TYPE_PROGRESS = 2;

    private int type = TYPE_ALERT;
    private CharSequence title;
    private CharSequence message;
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /** Shows the dialog; answers false when the state is saved already and it cannot show. */
    public boolean showDialog(android.app.FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return false;
        }
        show(manager, tag);
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (type == TYPE_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /** Builds a dialog of one type: 1 alert, 2 progress. */
    public static class Builder {
        private final SimpleDialogFragment fragment = new SimpleDialogFragment();

        public Builder(int type) {
            fragment.type = type;
        }

        public Builder setTitle(CharSequence title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public SimpleDialogFragment create() {
            return fragment;
        }

        public SimpleDialogFragment build() {
            return fragment;
        }
    }
}
