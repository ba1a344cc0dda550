package com.xiaomi.passport.ui;

/**
 * Has no fields, so instances keep no reference to the fragment.
 */
final class PhoneLoginConnectivityListener implements com.bumptech.glide.manager.c {

    PhoneLoginConnectivityListener(PhoneAccountLoginFragment fragment) {
    }
}
