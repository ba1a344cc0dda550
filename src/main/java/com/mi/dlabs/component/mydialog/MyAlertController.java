/*
 * Holds a dialog's title, message, custom view and button settings, and shows them in the window's
 * my_alert_dialog layout once installContent runs. Setters called before installContent only store
 * values; setTitle and setMessage also update their views after it. Each button listener is
 * wrapped in a Message of a main-looper handler whose what is the button value, and clicks on the
 * button views go through mButtonHandler. The handler reaches the dialog only through a
 * WeakReference when it calls a listener.
 */
package com.mi.dlabs.component.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

import java.lang.ref.WeakReference;

/**
 * Builds the content of a MyAlertDialog (title, message, custom view and up to three buttons) in
 * the dialog's window and delivers button clicks to their listeners.
 */
final class MyAlertController {

    /** Message what that dismisses the dialog after a button click. */
    private static final int MSG_DISMISS_DIALOG = 1;

    final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private boolean mViewSpacingSpecified;
    private int mViewSpacingLeft;
    private int mViewSpacingTop;
    private int mViewSpacingRight;
    private int mViewSpacingBottom;
    private int mIconId;
    private boolean mForceInverseBackground;

    TextView mButtonPositive;
    CharSequence mButtonPositiveText;
    Message mButtonPositiveMessage;
    TextView mButtonNegative;
    CharSequence mButtonNegativeText;
    Message mButtonNegativeMessage;
    TextView mButtonNeutral;
    CharSequence mButtonNeutralText;
    Message mButtonNeutralMessage;

    private TextView mTitleView;
    private TextView mMessageView;
    private ScrollView mScrollView;

    /**
     * Bound to the main looper, so listener messages run on the UI thread whichever thread sends
     * them.
     */
    final Handler mHandler;

    private final View.OnClickListener mButtonHandler = new ButtonClickListener(this);

    /**
     * Calls a button's listener with the button's which value, and dismisses the dialog.
     */
    private static final class ButtonHandler extends Handler {
        /**
         * get() returns null to the listener once the dialog has been garbage-collected.
         */
        private final WeakReference<DialogInterface> mDialog;

        ButtonHandler(DialogInterface dialog) {
            super(Looper.getMainLooper());
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages built by setButton carry -2, -1 or -3 as what, so they never take this
            // branch; a dismiss message must carry the dialog itself in obj.
            if (msg.what == MSG_DISMISS_DIALOG) {
                ((DialogInterface) msg.obj).dismiss();
            } else if (msg.obj instanceof DialogInterface.OnClickListener) {
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
            }
        }
    }

    /**
     * What MyAlertDialog.Builder collects before it creates the dialog.
     */
    static final class AlertParams {
        final Context mContext;
        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mPositiveButtonText;
        DialogInterface.OnClickListener mPositiveButtonListener;
        CharSequence mNegativeButtonText;
        DialogInterface.OnClickListener mNegativeButtonListener;
        CharSequence mNeutralButtonText;
        DialogInterface.OnClickListener mNeutralButtonListener;
        /**
         * Dialogs are cancelable unless the builder turns this off.
         */
        boolean mCancelable = true;
        View mView;
        boolean mViewSpacingSpecified;
        int mViewSpacingLeft;
        int mViewSpacingTop;
        int mViewSpacingRight;
        int mViewSpacingBottom;
        boolean mForceInverseBackground;

        AlertParams(Context context) {
            mContext = context;
        }
    }

    MyAlertController(Context context, DialogInterface dialogInterface, Window window) {
        mDialogInterface = dialogInterface;
        mWindow = window;
        mHandler = new ButtonHandler(dialogInterface);
    }

    void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    void setIcon(int resId) {
        mIconId = resId;
    }

    void setInverseBackgroundForced(boolean forceInverseBackground) {
        mForceInverseBackground = forceInverseBackground;
    }

    void setView(View view) {
        // Clearing the flag makes installContent leave the custom frame's padding as the layout
        // sets it.
        mView = view;
        mViewSpacingSpecified = false;
    }

    void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                 int viewSpacingBottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    View getView() {
        return mView;
    }

    /**
     * Keeps the text and the message to send for a button; -2, -1 and -3 are the positive,
     * negative and neutral buttons as MyAlertDialog.Builder passes them.
     */
    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
                   Message msg) {
        // An explicit msg takes precedence; otherwise the listener is wrapped so handleMessage can
        // pass the button value to onClick. With neither, the button keeps a null message.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }
        // Any other value throws, so a bad button id fails here rather than being ignored.
        switch (whichButton) {
            case -2:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            case -1:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            case -3:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Null before installContent has found the views, and for any other value.
     */
    TextView getButton(int whichButton) {
        switch (whichButton) {
            case -2:
                return mButtonPositive;
            case -1:
                return mButtonNegative;
            case -3:
                return mButtonNeutral;
            default:
                return null;
        }
    }

    void installContent() {
        // Views are looked up only here, so title, message, view and button settings made earlier
        // are applied now; later setView or setButton calls do not reach the window.
        mWindow.setContentView(R.layout.my_alert_dialog);
        mTitleView = (TextView) mWindow.findViewById(R.id.alert_title);
        mMessageView = (TextView) mWindow.findViewById(R.id.alert_message);
        mScrollView = (ScrollView) mWindow.findViewById(R.id.alert_scroll_view);
        FrameLayout custom = (FrameLayout) mWindow.findViewById(R.id.alert_custom);

        mTitleView.setText(mTitle);
        // A null or empty title hides the title view; an empty message hides the whole scroll view
        // around it.
        mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mMessageView.setText(mMessage);
        mScrollView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

        if (mView != null) {
            // The custom view fills the width and wraps its height.
            custom.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
                        mViewSpacingBottom);
            }
        } else {
            custom.setVisibility(View.GONE);
        }

        // Every button view is kept even when hidden, so getButton returns non-null for the three
        // ids after installContent.
        mButtonPositive = setUpButton(R.id.alert_button_positive, mButtonPositiveText);
        mButtonNegative = setUpButton(R.id.alert_button_negative, mButtonNegativeText);
        mButtonNeutral = setUpButton(R.id.alert_button_neutral, mButtonNeutralText);
    }

    private TextView setUpButton(int id, CharSequence text) {
        TextView button = (TextView) mWindow.findViewById(id);
        // The click listener is attached to each button, hidden ones included.
        button.setOnClickListener(mButtonHandler);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }

    boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Lets the scroll view consume the key, for example arrows scrolling a long message; false
        // before installContent.
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    boolean executeScrollKeyEvent(KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }
}
