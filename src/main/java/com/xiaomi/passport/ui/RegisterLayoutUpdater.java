package com.xiaomi.passport.ui;

/**
 * Has no fields, so instances keep no reference to the fragment.
 */
final class RegisterLayoutUpdater implements com.bumptech.glide.manager.c {


    RegisterLayoutUpdater(AccountLoginFragment fragment) {
    }
}
