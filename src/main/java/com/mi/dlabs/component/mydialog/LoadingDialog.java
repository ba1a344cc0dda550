/*
 * Wraps a Dialog that shows a progress layout with a tip text. The constructor builds it
 * non-cancelable, while the static show factories also set the text and cancelability and show it
 * at once. Every instance method checks for a null dialog or view first, so callers need no
 * particular call order after construction.
 */
package com.mi.dlabs.component.mydialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public final class LoadingDialog {

    private Dialog dialog;
    private TextView tipView;

    public LoadingDialog(Activity context) {

        View lay = LayoutInflater.from(context).inflate(R.layout.my_progress_dialog, null);
        this.tipView = (TextView) lay.findViewById(R.id.tipTextView);
        this.dialog = new Dialog(context, R.style.my_progress_dialog_style);
        this.dialog.setCancelable(false);
        // -1 is MATCH_PARENT, so the inflated layout fills the dialog window in both directions.
        this.dialog.setContentView(lay, new LinearLayout.LayoutParams(-1, -1));
    }

    public static LoadingDialog show(Activity activity, boolean cancelable) {
        // Uses the app's loading string as the tip text.
        return show(activity, activity.getString(R.string.loading), cancelable);
    }

    public static LoadingDialog show(Activity activity, String strMessage, boolean cancelable) {
        LoadingDialog progressDialog = new LoadingDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.my_progress_dialog, null);
        progressDialog.tipView = (TextView) v.findViewById(R.id.tipTextView);
        progressDialog.tipView.setText(strMessage);
        progressDialog.setCancelable(cancelable);
        // The tip view and dialog made by the constructor are replaced with freshly inflated ones;
        // the setCancelable call above reached the replaced dialog, so cancelability is set again
        // on this one.
        progressDialog.dialog = new Dialog(activity, R.style.my_progress_dialog_style);
        progressDialog.dialog.setCancelable(cancelable);
        progressDialog.dialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
        // Nothing is shown for a finishing activity, but the instance is still returned, so
        // callers must not assume it is showing.
        if (!activity.isFinishing()) {
            progressDialog.dialog.show();
        }
        return progressDialog;
    }

    public final void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }


    public final void setCancelable(boolean cancelable) {
        if (this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    public final void setMessage(String strMessage) {
        if (strMessage != null && this.tipView != null) {
            this.tipView.setText(strMessage);
        }
    }

    public final void display() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public final boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public final void setIndeterminate(boolean indeterminate) {
        if (this.dialog != null) {
            // The bar is looked up in the dialog's content on each call; if the layout has no view
            // with that id, nothing changes.
            android.widget.ProgressBar bar = (android.widget.ProgressBar) this.dialog.findViewById(R.id.loading_progress);
            if (bar != null) {
                bar.setIndeterminate(indeterminate);
            }
        }
    }

    public final void setCanceledOnTouchOutside(boolean cancel) {
        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(cancel);
        }
    }
}
