/*
 * Hosts QuickLoginFragment and serves as its LoginCallback. After the check through
 * provisionHelper passes, it adds the fragment with the intent extras under the tag quick_login.
 * It reuses a fragment already found under that tag, so a recreated activity does not add a second
 * copy.
 */
package com.xiaomi.passport.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class QuickLoginActivity extends BaseActivity implements QuickLoginFragment.LoginCallback {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        com.xiaomi.accountsdk.utils.p provisionHelper = new com.xiaomi.accountsdk.utils.p();
        // If the check fails, the activity closes before any fragment is added.
        if (!provisionHelper.a(this)) {
            finish();
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        // A fragment restored under the tag is kept as it is. Only a new one gets arguments and
        // the callback.
        QuickLoginFragment fragment = (QuickLoginFragment) fragmentManager.findFragmentByTag("quick_login");
        if (fragment == null) {
            fragment = new QuickLoginFragment();
            fragment.setArguments(getIntent().getExtras());
            fragment.setCallback(this);
            fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(android.R.id.content, fragment, "quick_login")
                    .commit();
        }
    }

    @Override
    public final void applyBottomSheetLayout() {
        // Only gravity and width are changed; the height and every other attribute keep their
        // current values.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A full-width window pinned to the bottom of the screen.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected final boolean allowImmersive() {
        return false;
    }

}
