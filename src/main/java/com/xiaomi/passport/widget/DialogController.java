/*
 * Builds and drives an alert-style dialog window. Title, message, custom view and up to three
 * buttons are stored by the setters, and setupContent, called from the dialog's onCreate, inflates
 * the layout, applies them and hides every panel that has nothing to show. Button clicks go
 * through one shared DialogButtonClickListener to ButtonHandler, which calls the button's listener
 * and then dismisses the dialog. Key events are offered to the message scroll view first, and menu
 * item clicks are forwarded to a button-style click listener.
 */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.PrivacyDialog;
import com.xiaomi.passport.DialogStyleable;
import com.xiaomi.passport.PassportConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DialogController implements MenuBuilder.Callback {
    /**
     * The view references below stay null until setupContent finds them in the inflated layout.
     */
    private TextView messageView;
    private ScrollView scrollView;
    private ViewGroup parentPanel;
    private TextView titleView;
    private CharSequence message;
    private CharSequence title;
    private View customView;
    private View customTitleView;

    /**
     * Passed to button listeners and carried as the object of the dismiss message.
     */
    android.content.DialogInterface dialogInterface;
    Button positiveButton;
    private CharSequence positiveButtonText;
    /**
     * Template message for each button, built by setButton from a listener; when it is null, a
     * click on that button only dismisses.
     */
    Message positiveButtonMessage;
    Button negativeButton;
    private CharSequence negativeButtonText;
    Message negativeButtonMessage;
    Button neutralButton;
    private CharSequence neutralButtonText;
    Message neutralButtonMessage;
    
    /*package*/ ArrayList<PrivacyDialog> menuItems;
    /*package*/ MenuBuilder menu;

    /**
     * A ButtonHandler that receives both the listener messages and the dismiss message on the
     * looper it was created with.
     */
    Handler handler;

    private final Window window;
    /**
     * Taken from the theme's alertDialogStyle attributes, falling back to passport_alert_dialog
     * when the theme sets none.
     */
    private final int layoutResId;
    private DialogInterface.OnClickListener menuClickListener;
    private Context context;
    /**
     * One instance serves all three buttons and tells them apart by view identity.
     */
    private View.OnClickListener buttonClickListener = new DialogButtonClickListener(this);

    /**
     * The handler binds to the calling thread's looper, so this must be constructed on a thread
     * that has one; the layout resource is read once here.
     */
    public DialogController(Context context, android.content.DialogInterface di, Window window) {
        new MenuUpdater(this);
        new EmptyCallback(this);
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
        this.handler = new ButtonHandler(di);
        
        final TypedArray a = context.obtainStyledAttributes(null, DialogStyleable.DIALOG_ATTRS, 
        		android.R.attr.alertDialogStyle, 0);
        this.layoutResId = a.getResourceId(DialogStyleable.LAYOUT_INDEX, R.layout.passport_alert_dialog);
        a.recycle();
    }
    
    
    /**
     * Depth-first search that returns true as soon as the view or any descendant reports itself as
     * a text editor; children are checked from last to first, which does not change the result.
     */
    private static boolean containsTextEditor(View v) {
        boolean hasTextEditor = v.onCheckIsTextEditor();
        if (hasTextEditor)
            return true;
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) v);
            int count = viewGroup.getChildCount();
            while (count > 0) {
                --count;
                if (containsTextEditor(viewGroup.getChildAt(count)))
                    return true;
            }
        }
        return false;
    }

	/**
	 * Must run once, before the window is shown, because requestFeature throws if it is called
	 * after setContentView. After this call, only title and message changes can still reach the
	 * screen.
	 */
	public void setupContent() {
    	window.requestFeature(Window.FEATURE_NO_TITLE);
    	// When the custom view holds a text editor, the flag stays unset so the soft keyboard can
    	// serve it; otherwise FLAG_ALT_FOCUSABLE_IM lets the window work without input method
    	// interaction.
    	if(this.customView != null && containsTextEditor(this.customView)) {
    		
    	}else {
    		window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            		WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	}
        window.setContentView(layoutResId);
        // On phones the dialog is anchored to the bottom and stretched to full width; tablets keep
        // the theme's placement.
        if (!PassportConfig.isTablet) {
        	window.setGravity(Gravity.BOTTOM);
        	window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The layout must provide parentPanel, topPanel, contentPanel, scrollView, customPanel,
        // buttonPanel and android.R.id.custom, or the casts and lookups below fail with an
        // exception.
        parentPanel = (ViewGroup) window.findViewById(com.airbnb.lottie.R.id.parentPanel);
        // Install custom title, if provided
        ViewGroup topPanel = (ViewGroup) parentPanel.findViewById(com.airbnb.lottie.R.id.topPanel);
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, 0, lp);
            
            int defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.passport_dialog_title_vertical_padding);
            // Nonzero padding on the custom title wins and a zero side takes the default; for
            // example, top 0 with a 16px default becomes 16px, while top 8px stays 8px. Bottom
            // padding is always reset to 0.
            int titleTopPadding = customTitleView.getPaddingTop() != 0 ? customTitleView.getPaddingTop() : defaultPadding;
            
            defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.passport_dialog_title_horizontal_padding);
            int startPadding = defaultPadding;
            int endPadding = defaultPadding;
            // API 17 and up uses start/end so the padding follows right-to-left layouts; older
            // versions use left/right.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            	startPadding = customTitleView.getPaddingStart() != 0 ? customTitleView.getPaddingStart() : defaultPadding;
            	endPadding = customTitleView.getPaddingEnd() != 0 ? customTitleView.getPaddingEnd() : defaultPadding;
                customTitleView.setPaddingRelative(startPadding, titleTopPadding, endPadding, 0);
            }else {
            	startPadding = customTitleView.getPaddingLeft() != 0 ? customTitleView.getPaddingLeft() : defaultPadding;
            	endPadding = customTitleView.getPaddingRight() != 0 ? customTitleView.getPaddingRight() : defaultPadding;
                customTitleView.setPadding(startPadding, titleTopPadding, endPadding, 0);
            }
            // The built-in title text view is dropped so that only the custom title shows.
            topPanel.removeView(parentPanel.findViewById(com.airbnb.lottie.R.id.alertTitle));
        } else {
            // Unlike the message, the title is tested with isEmpty, so both null and an empty
            // string hide the whole title panel and leave titleView null.
            boolean useLineBreak = !TextUtils.isEmpty(title);

            if (useLineBreak) {
                titleView = (TextView) topPanel.findViewById(com.airbnb.lottie.R.id.alertTitle);
                titleView.setText(title);
            } else {
                // Hide the title template
                topPanel.setVisibility(View.GONE);
            }
        }

        ViewGroup contentPanel = (ViewGroup) parentPanel.findViewById(com.airbnb.lottie.R.id.contentPanel);
        scrollView = (ScrollView) parentPanel.findViewById(com.airbnb.lottie.R.id.scrollView);
        // The scroll view takes no focus; key scrolling reaches it through scrollOnKeyDown and
        // scrollOnKeyUp instead.
        scrollView.setFocusable(false);

        messageView = (TextView) parentPanel.findViewById(com.airbnb.lottie.R.id.message);
        if (messageView != null) {
            // Only null hides the message area; an empty string still shows the panel with no
            // text. After removal, messageView still points at the detached view, so a later
            // setMessage is not displayed.
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                contentPanel.setVisibility(View.GONE);
            }
        }

        // Install custom content if a content view was specified.
        FrameLayout customPanel = (FrameLayout) parentPanel.findViewById(com.airbnb.lottie.R.id.customPanel);
        // The custom view fills the custom frame. Its padding follows the same nonzero-wins rule
        // as the custom title but keeps its own bottom padding, and customPanel's padding is
        // zeroed so that only the view's padding spaces the content.
        if (this.customView != null) {
            FrameLayout custom = (FrameLayout) parentPanel.findViewById(android.R.id.custom);
            custom.addView(this.customView, new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Only a ViewGroup custom view has its padding adjusted; a plain View is left as it
            // is.
            if (this.customView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) this.customView;
                
                int defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.passport_dialog_custom_vertical_padding);
                int titleTopPadding = viewGroup.getPaddingTop() != 0 ? viewGroup.getPaddingTop() : defaultPadding;
                
                defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.passport_dialog_custom_horizontal_padding);
                int startPadding = defaultPadding;
                int endPadding = defaultPadding;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                	startPadding = viewGroup.getPaddingStart() != 0 ? viewGroup.getPaddingStart() : defaultPadding;
                	endPadding = viewGroup.getPaddingEnd() != 0 ? viewGroup.getPaddingEnd() : defaultPadding;
                	viewGroup.setPaddingRelative(startPadding, titleTopPadding, endPadding, viewGroup.getPaddingBottom());
                	customPanel.setPaddingRelative(0, 0, 0, 0);
                }else {
                	startPadding = viewGroup.getPaddingLeft() != 0 ? viewGroup.getPaddingLeft() : defaultPadding;
                	endPadding = viewGroup.getPaddingRight() != 0 ? viewGroup.getPaddingRight() : defaultPadding;
                	viewGroup.setPadding(startPadding, titleTopPadding, endPadding, viewGroup.getPaddingBottom());
                	customPanel.setPadding(0, 0, 0, 0);
                }
            }
        } else {
            parentPanel.findViewById(com.airbnb.lottie.R.id.customPanel).setVisibility(View.GONE);
        }

        ViewGroup buttonPanel = (ViewGroup) parentPanel.findViewById(com.airbnb.lottie.R.id.buttonPanel);

        // The button panel is hidden when no button has text.
        boolean hasButtons = false;

        // Each button gets the shared click listener even when hidden, and becomes visible only
        // with non-empty text; any visible button keeps the panel shown. A button missing from the
        // layout is skipped and stays null for getButton.
        positiveButton = (Button) buttonPanel.findViewById(android.R.id.button1);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(positiveButtonText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setText(positiveButtonText);
                positiveButton.setVisibility(View.VISIBLE);
                hasButtons = true;
            }
        }

        negativeButton = (Button) buttonPanel.findViewById(android.R.id.button2);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(negativeButtonText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeButtonText);
                negativeButton.setVisibility(View.VISIBLE);

                hasButtons = true;
            }
        }

        neutralButton = (Button) buttonPanel.findViewById(android.R.id.button3);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(neutralButtonText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                neutralButton.setText(neutralButtonText);
                neutralButton.setVisibility(View.VISIBLE);

                hasButtons = true;
            }
        }

        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
    }
    
    /**
     * Registers this controller as the new menu's callback, whose onMenuItemClick forwards item
     * clicks.
     */
    final MenuBuilder createMenu() {
        MenuBuilder menu = new MenuBuilder(this.context);
        menu.setCallback(this);
        return menu;
    }

    /**
     * Adds an item to the given menu for each entry of {@code menuItems}.
     */
    static boolean addMenuItems(DialogController controller, MenuBuilder menu) {
        // menuItems must be non-null. Each added item has id 0, so onMenuItemClick reports 0 as
        // the which value; the method always returns true.
        for (int i = 0; i < controller.menuItems.size(); i++) {
            controller.menuItems.get(i);
            menu.add(0, 0, 0, null).setIcon(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Makes menu, which may be null, the controller's current menu.
     */
    static void updateMenu(DialogController controller, MenuBuilder menu) {
        if (menu != controller.menu) {
            controller.menu = menu;
        }
    }

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The item id is passed as the which argument; the click counts as handled even when no
		// listener is set.
		if (menuClickListener != null) {
			menuClickListener.onClick(dialogInterface,item.getItemId());
		}
		return true;
	}
	
	/**
	 * Before setupContent this only stores the title. Afterwards it also updates titleView, which
	 * exists only if the title was non-empty at setup, so a title added later to an untitled
	 * dialog stays hidden.
	 */
	public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    
    /**
     * Stores the message and also updates messageView once setupContent has found it.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
    
    /**
     * Read only by setupContent, so it must be set before the dialog's onCreate runs.
     */
    public void setCustomView(View view) {
        customView = view;
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE}, or
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in positive button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @param msg The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {

        // An explicit message wins. Otherwise the listener is wrapped in a handler message whose
        // what is the button constant, e.g. BUTTON_POSITIVE (-1), and whose obj is the listener;
        // with neither, the stored message is null and a click only dismisses.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        // A later call for the same button replaces both its text and its message.
        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralButtonMessage = msg;
                break;

            // Any value other than the three button constants throws IllegalStateException and
            // changes nothing.
            default:
                throw new IllegalStateException("Button does not exist");
        }
    }

    /**
     * Gets one of the buttons used in the dialog.
     * <p/>
     * If a button does not exist in the dialog, null will be returned.
     *
     * @param whichButton The identifier of the button that should be returned.
     * For example, this can be {@link DialogInterface#BUTTON_POSITIVE}.
     * @return The button from the dialog, or null if a button does not exist.
     */
    public Button getButton(int whichButton) {
        // Returns null before setupContent, for a button absent from the layout, and for any other
        // id.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    /**
     * Called by delegates to delegate the {@code KeyEvent}.
     */
    public boolean scrollOnKeyDown(KeyEvent event) {
        // False before setupContent; true when the scroll view consumed the key, so the dialog
        // skips its default key handling.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Called by delegates to delegate the {@code KeyEvent}.
     */
    public boolean scrollOnKeyUp(KeyEvent event) {
        // Same forwarding as scrollOnKeyDown, for key-up events.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }
    
    /**
     * Button messages carry the listener in obj and the button constant in what, while the dismiss
     * message carries the dialog itself. The button constants are negative, so they cannot clash
     * with MSG_DISMISS_DIALOG (1).
     */
    static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Held weakly, so the handler itself does not keep the dialog reachable; get() may return
         * null, and the listener then receives null as its dialog.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((android.content.DialogInterface) msg.obj).dismiss();
                    break;

                default:
                    break;
            }
        }
    }
}
