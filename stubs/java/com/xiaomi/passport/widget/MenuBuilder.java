/*
 * Stand-in for the passport SDK's menu builder (not available here): keeps its items in the
 * support library's MenuBuilder and reports item clicks to a Callback; only the members this app
 * uses.
 */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.view.MenuItem;

public class MenuBuilder {

    /** Told when an item of the menu is chosen. */
    public interface Callback {
        boolean onMenuItemClick(MenuItem item);
    }

    private final android.support.v7.view.menu.MenuBuilder menu;

    public MenuBuilder(Context context) {
        menu = new android.support.v7.view.menu.MenuBuilder(context);
    }

    /** Sets the callback that chosen items are reported to; null reports nothing. */
    public void setCallback(final Callback callback) {
        if (callback == null) {
            menu.setCallback(null);
            return;
        }
        menu.setCallback(new android.support.v7.view.menu.MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(android.support.v7.view.menu.MenuBuilder m, MenuItem item) {
                return callback.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(android.support.v7.view.menu.MenuBuilder m) {
            }
        });
    }

    /** Adds an item and returns it. */
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return menu.add(groupId, itemId, order, title);
    }
}
