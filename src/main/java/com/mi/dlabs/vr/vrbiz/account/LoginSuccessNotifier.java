/*
 * Announces a successful login when run. It sends the same broadcast and EventBus post as the
 * failure path, but with type 1 and the manager's current token. Each pending
 * LoginFinishedListener then gets true, and the list is cleared.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Intent;

import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

final class LoginSuccessNotifier
    implements Runnable
{
    private VRAccountManager accountManager;

    LoginSuccessNotifier(VRAccountManager vraccountmanager)
    {
        accountManager = vraccountmanager;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        VRAccountLoginEvent vraccountloginevent = new VRAccountLoginEvent();
        vraccountloginevent.type = 1;
        // Read when the runnable executes, so the event carries whatever token the manager holds
        // at that moment.
        vraccountloginevent.token = accountManager.getToken();
        intent.putExtra("extra_account_event_data", vraccountloginevent);
        intent.putExtra("extra_account_status_type", vraccountloginevent.type);
        com.mi.dlabs.base.app.AppContextHolder.getContext().sendBroadcast(intent);
        EventBus.getDefault().post(vraccountloginevent);
        VRAccountManager.LoginFinishedListener loginfinishedlistener;
        // Each listener is fetched in the body and then called with true by the update clause,
        // once each.
        for (Iterator iterator = accountManager.loginCallbacks.iterator(); iterator.hasNext(); loginfinishedlistener.onLoginFinished(true))
        {
            loginfinishedlistener = (VRAccountManager.LoginFinishedListener)iterator.next();
        }

        accountManager.loginCallbacks.clear();
        // Activities are closed only when finishOnLogin is set, and this check comes before the
        // resetFinishOnLogin call.
        if (accountManager.finishOnLogin)
        {
            accountManager.finishActivities();
        }
        VRAccountManager.resetFinishOnLogin(accountManager, true);
    }
}
