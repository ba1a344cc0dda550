/*
 * Alert dialog whose layout and buttons are managed by a MyAlertController tied to the dialog's
 * window; the dialog forwards title changes, content installation on creation and key events to
 * it. Builder collects options in the controller's AlertParams, and create copies each option that
 * is set onto a new dialog's controller. show makes the window full width with wrap-content height
 * and is skipped when the context is a finishing activity. dismiss first hides the soft keyboard
 * if the controller returns a view.
 */
package com.mi.dlabs.component.mydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public final class MyAlertDialog extends Dialog implements DialogInterface {
    private com.getkeepsafe.relinker.AppUtils.c callback;
    private Context context;
    /**
     * Created in every constructor after super, so it gets the window Dialog built for the chosen
     * theme.
     */
    private MyAlertController alertController;

    /**
     * Builder.create goes through this constructor, which uses the V5_AlertDialog theme.
     */
    protected MyAlertDialog(Context context) {
        this(context, R.style.V5_AlertDialog);
    }

    private MyAlertDialog(Context context, int theme) {
        super(context, theme);
        this.alertController = new MyAlertController(context, this, getWindow());
        this.context = context;
    }

    /**
     * Sets cancelability and the cancel listener, then builds the controller the same way as the
     * private constructor.
     */
    public MyAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.V5_AlertDialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.alertController = new MyAlertController(context, this, getWindow());
        this.context = context;
    }

    public final TextView getButton(int whichButton) {
        return this.alertController.getButton(-2);
    }

    public final void dismiss() {
        // The keyboard is hidden with the view's window token while the window still exists; when
        // the controller returns no view, this step is skipped.
        if (alertController.getView() != null) {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    alertController.getView().getWindowToken(), 0);
        }

        super.dismiss();
    }

    public final void setCallback(com.getkeepsafe.relinker.AppUtils.c callback) {
        this.callback = callback;
    }

    public final void setTitle(CharSequence title) {
        // Keeps the Dialog's own title and the controller's copy in step.
        super.setTitle(title);
        this.alertController.setTitle(title);
    }

    public final void show() {
        // Showing is skipped only for an Activity context that is finishing; any other context
        // always shows.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.show();
            // The size is applied after super.show, so the full width and wrap-content height are
            // set on the window that now exists.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        // Builds the controller's views into the window on first creation, using the title,
        // message, buttons and view set on it beforehand.
        this.alertController.installContent();
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at each key press; only keys it does not handle
        // fall through to the default Dialog handling.
        if (this.alertController.handleKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases go to the controller's scroll handling first, in the same way as onKeyDown.
        if (this.alertController.executeScrollKeyEvent(event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    public static final class Builder {
        /**
         * Holds every option until create; the setters only store values and do no view work, so
         * they can be called in any order.
         */
        private final MyAlertController.AlertParams params;

        public Builder(Context context) {
            this.params = new MyAlertController.AlertParams(context);
        }

        /**
         * 设置标题
         */
        public final Builder setTitle(int resId) {
            // Resource text is resolved at once from the params' context, so create sees only the
            // final text.
            this.params.mTitle = this.params.mContext.getText(resId);
            return this;
        }

        /**
         * 设置标题
         */
        public final Builder setTitle(CharSequence strTitle) {
            this.params.mTitle = strTitle;
            return this;
        }

        /**
         * 设置消息
         */
        public final Builder setMessage(int resId) {
            this.params.mMessage = this.params.mContext.getText(resId);
            return this;
        }

        /**
         * 设置消息内容
         */
        public final Builder setMessage(CharSequence strMsg) {
            this.params.mMessage = strMsg;
            return this;
        }

        /**
         * 设置积极的按钮
         */
        public final Builder setPositiveButton(int resId, OnClickListener listener) {
            this.params.mPositiveButtonText = this.params.mContext.getText(resId);
            this.params.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置积极的按钮
         */
        public final Builder setPositiveButton(CharSequence strText, OnClickListener listener) {
            this.params.mPositiveButtonText = strText;
            this.params.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置 打消按钮
         */
        public final Builder setNegativeButton(int resId, OnClickListener listener) {
            this.params.mNegativeButtonText = this.params.mContext.getText(resId);
            this.params.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * 设置 打消按钮
         */
        public final Builder setNegativeButton(CharSequence strText, OnClickListener listener) {
            this.params.mNegativeButtonText = strText;
            this.params.mNegativeButtonListener = listener;
            return this;
        }

        public final Builder setNeutralButton(int resId, OnClickListener listener) {
            this.params.mNeutralButtonText = this.params.mContext.getText(
                    resId);
            this.params.mNeutralButtonListener = listener;
            return this;
        }

        public final Builder setNeutralButton(CharSequence strText, OnClickListener listener) {
            this.params.mNeutralButtonText = strText;
            this.params.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * 设置是否可点击空白区域返回
         */
        public final Builder setCancelable(boolean cancelable) {
            this.params.mCancelable = cancelable;
            return this;
        }

        /**
         * 设置自定义的 view
         */
        public final Builder setView(View view) {
            this.params.mView = view;
            // Plain setView clears a spacing flag left by the five-argument overload, so the
            // latest call decides how create passes the view.
            this.params.mViewSpacingSpecified = false;
            return this;
        }

        public final Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                                     int viewSpacingRight, int viewSpacingBottom) {
            this.params.mView = view;
            this.params.mViewSpacingSpecified = true;
            this.params.mViewSpacingLeft = viewSpacingLeft;
            this.params.mViewSpacingTop = viewSpacingTop;
            this.params.mViewSpacingRight = viewSpacingRight;
            this.params.mViewSpacingBottom = viewSpacingBottom;

            return this;
        }

        public final MyAlertDialog create() {
            // A new dialog is made on each call and params are not cleared, so one Builder can
            // create several dialogs from the same options.
            MyAlertDialog dialog = new MyAlertDialog(this.params.mContext);
            MyAlertController controller = dialog.alertController;
            // Title, message, button texts and view are copied only when set; a null leaves that
            // part unset on the controller.
            if (this.params.mTitle != null) {
                controller.setTitle(this.params.mTitle);
            }
            controller.setIcon(0);
            if (this.params.mMessage != null) {
                controller.setMessage(this.params.mMessage);
            }
            if (this.params.mPositiveButtonText != null) {
                controller.setButton(-2, this.params.mPositiveButtonText,
                        this.params.mPositiveButtonListener, null);
            }
            if (this.params.mNegativeButtonText != null) {
                controller.setButton(-1, this.params.mNegativeButtonText,
                        this.params.mNegativeButtonListener, null);
            }
            if (this.params.mNeutralButtonText != null) {
                controller.setButton(-3, this.params.mNeutralButtonText,
                        this.params.mNeutralButtonListener, null);
            }
            if (this.params.mView != null) {
                // The spacing flag picks the overload: with it the four stored spacing values are
                // passed, and without it only the view.
                if (this.params.mViewSpacingSpecified) {
                    controller.setView(this.params.mView, this.params.mViewSpacingLeft,
                            this.params.mViewSpacingTop, this.params.mViewSpacingRight,
                            this.params.mViewSpacingBottom);
                } else {
                    controller.setView(this.params.mView);
                }
            }
            controller.setInverseBackgroundForced(this.params.mForceInverseBackground);
            dialog.setCancelable(this.params.mCancelable);
            // Touch-outside cancel is switched on only for cancelable dialogs.
            if (this.params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Dialogs from the Builder get no cancel listener and no callback.
            dialog.setOnCancelListener(null);
            dialog.setCallback(null);
            return dialog;
        }

        public final MyAlertDialog show() {
            MyAlertDialog dialog = create();
            dialog.show();
            // Sets full width and wrap-content height again here, even when dialog.show skipped
            // showing for a finishing activity.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            return dialog;
        }
    }
}
