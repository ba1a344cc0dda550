/*
 * Stand-in for the passport SDK's dialog base (not available here): the abstract setters a dialog
 * delegate implements and the builder fields AppDialog fills; only the members this app uses.
 */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

public abstract class DialogBase {

    public abstract void setTitle(CharSequence title);

    public abstract void setMessage(CharSequence message);

    public abstract void setCustomView(View view);

    public abstract void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg);

    /**
     * The settings of a dialog to build, written directly by AppDialog.AppDialogBuilder. Unset
     * fields stay null.
     */
    public static class Builder {

        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public DialogInterface.OnCancelListener cancelListener;
        public View customView;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
