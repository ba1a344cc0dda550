/*
 * Satisfies Glide's ConnectivityMonitor with empty lifecycle callbacks; it holds no state and
 * keeps no reference to the fragment.
 */
package com.xiaomi.passport.ui;

final class RegisterLayoutUpdater implements com.bumptech.glide.manager.ConnectivityMonitor {


    RegisterLayoutUpdater(AccountLoginFragment fragment) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
