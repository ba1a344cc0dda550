package com.xiaomi.passport.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mi.dlabs.vr.thor.R;

/**
 * The layout is built once, in onCreate on the first show. Buttons and the custom view must be set
 * before then to appear.
 */
public class AppDialog extends Dialog implements android.content.DialogInterface {
	
	private DialogDelegate delegate;

	protected AppDialog(Context context) {
		// Theme 0 resolves to the current theme's alertDialogTheme.
		this(context, resolveThemeId(context, 0));
	}

	/**
     * Creates a dialog with the specified theme.
     *
     * @param context the context to use for inflating and creating the dialog
     * @param themeResId the style resource for the theme to use for this dialog
     */
	protected AppDialog(Context context, int themeResId) {
		// resolveThemeId is applied again here. A value at or above 0x1000000 passes through
		// unchanged, so resolving twice gives the same ID.
		super(context, resolveThemeId(context, themeResId));
		// getWindow() is only available after the Dialog constructor has run, so the delegate is
		// created after super.
		delegate = new DialogDelegate(context, this, getWindow());
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run before setupContent builds the window content.
        delegate.controller.setupContent();
    }
	
	/**
	 * Value 3 maps to Passport_Theme_Light_Dialog_Alert, any other value below 0x1000000 resolves
	 * the theme's alertDialogTheme, and larger values are returned unchanged. Example: 0 with no
	 * alertDialogTheme in the theme yields 0, since the new TypedValue's resourceId stays 0.
	 */
	static int resolveThemeId(Context context, int resID) {
		switch (resID) {
		case 3:
			resID = R.style.Passport_Theme_Light_Dialog_Alert;
			break;

		default:
			if (resID < 0x1000000) { // below the start of real resource IDs.
				TypedValue typedvalue = new TypedValue();
	            context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedvalue, true);
	            resID = typedvalue.resourceId;
			}
			break;
		}
		return resID;
	}
	
	/**
     * @param whichButton Not used; the positive button is always returned.
     * @return The positive button of the dialog, or null if it does not exist.
     */
    public Button getButton(int whichButton) {
        return delegate.controller.getButton(DialogInterface.BUTTON_POSITIVE);
    }
	
	@Override
	public void setTitle(CharSequence title) {
		// Also calls Dialog.setTitle so the window title matches.
		super.setTitle(title);
		delegate.setTitle(title);
	}
	
	/**
     * Set the message to display in that dialog.
     */
    public void setMessage(CharSequence message) {
        delegate.setMessage(message);
    }

    /**
     * Set the view to display in that dialog.
     */
    public final void setCustomView(View view) {
        delegate.setCustomView(view);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The scroll view gets the key first, and unhandled keys fall through to Dialog, for
        // example back.
        return delegate.controller.scrollOnKeyUp(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return delegate.controller.scrollOnKeyDown(event) || super.onKeyDown(keyCode, event);
    }
    
    /**
     * Collects settings and applies them to a new AppDialog in create(). A custom view can have
     * only one parent, so it must not be in two created dialogs at once.
     */
    public static final class AppDialogBuilder {
    	
        private DialogDelegate.ControllerParamsBuilder builder;
        private int themeResId;
        /**
         * Constructor using a context for this builder and the {@link AppDialog} it
         * creates.
         */
        public AppDialogBuilder(Context context) {
            this(context, AppDialog.resolveThemeId(context, 0));
        }

        /**
         * Constructor using a context and theme for this builder and the {@link AppDialog}
         * it creates.
         *
         * @param context the context for the builder and the {@link AppDialog} that's
         *                created by {@link #create()}
         * @param themeResId the resource ID of the theme against which to inflate
         *                   this dialog, or {@code 0} to use the parent {@code context}'s
         *                   default alert dialog theme
         */
        private AppDialogBuilder(Context context, int themeResId) {
        	// The themed context is used for getText and by the dialog. The stored themeResId is
        	// resolved once more in the AppDialog constructor.
        	Context localContext = new ContextThemeWrapper(context, AppDialog.resolveThemeId(context, themeResId));
        	builder = new DialogDelegate.ControllerParamsBuilder(localContext);
            this.themeResId = themeResId;
        }
        
        /**
         * Set the Dialog title from a resource.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setTitle(int resourceId) {
            // The resource text is looked up here, not in create().
            builder.title = builder.context.getText(resourceId);
            return this;
        }
        
        /**
         * Same as {@link #setTitle(int)} using a CharSequence.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setTitle(CharSequence title) {
        	builder.title = title;
            return this;
        }
        
        /**
         * Set the Dialog message from a resource.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setMessage(int resourceId) {
        	builder.message = builder.context.getText(resourceId);
            return this;
        }

        /**
         * Same as {@link #setMessage(int)} using a CharSequence.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setMessage(CharSequence message) {
        	builder.message = message;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setPositiveButton(int textId, final OnClickListener listener) {
        	// The listener may be null, which leaves a button that only dismisses the dialog.
        	builder.positiveButtonText = builder.context.getText(textId);
        	builder.positiveButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setNegativeButton(int textId, final OnClickListener listener) {
        	builder.negativeButtonText = builder.context.getText(textId);
        	builder.negativeButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setNeutralButton(int textId, final OnClickListener listener) {
        	builder.neutralButtonText = builder.context.getText(textId);
        	builder.neutralButtonListener = listener;
            return this;
        }
        
        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>Even if a cancel listener is set, the dialog is still automatically
         * dismissed when a button is clicked.</p>
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setOnCancelListener(
        		OnCancelListener onCancelListener) {
        	builder.cancelListener = onCancelListener;
            return this;
        }
        
        /**
         * Set the view to display in that dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AppDialogBuilder setCustomView(View v) {
        	builder.customView = v;
            return this;
        }
        
        /**
         * Creates an {@link AppDialog} with the arguments supplied to this builder. It does not
         * {@link Dialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog. Use {@link #show()} if you don't have any other processing
         * to do and want this to be created and displayed.
         */
        public AppDialog create() {
            // Context has already been wrapped with the correct theme.
            final AppDialog dialog = new AppDialog(builder.context, themeResId);
            // Null fields are skipped, so the controller keeps its defaults: no top panel, no
            // content panel, and hidden buttons.
            DialogDelegate dialogDelegate = dialog.delegate;
            if (builder.title != null) {
                dialogDelegate.setTitle(builder.title);
            }
            if (builder.message != null) {
                dialogDelegate.setMessage(builder.message);
            }
            if (builder.positiveButtonText != null) {
                dialogDelegate.setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveButtonText,
                        builder.positiveButtonListener, null);
            }
            if (builder.negativeButtonText != null) {
                dialogDelegate.setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeButtonText,
                        builder.negativeButtonListener, null);
            }
            if (builder.neutralButtonText != null) {
                dialogDelegate.setButton(DialogInterface.BUTTON_NEUTRAL, builder.neutralButtonText,
                        builder.neutralButtonListener, null);
            }
            if (builder.customView != null) {
                dialogDelegate.setCustomView(builder.customView);
            }
            // Replaces any earlier cancel listener and clears the dismiss and show listeners.
            dialog.setOnCancelListener(builder.cancelListener);
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            return dialog;
        }
        
        /**
         * Creates an {@link AppDialog} with the arguments supplied to this builder and
         * {@link Dialog#show()}'s the dialog.
         */
        public AppDialog show() {
            final AppDialog dialog = create();
            // show() triggers onCreate, which builds the layout from these settings.
            dialog.show();
            return dialog;
        }
    }
}
