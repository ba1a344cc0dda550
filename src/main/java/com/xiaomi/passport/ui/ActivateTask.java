/*
 * Runs a blocking activation request and turns its outcome into an integer result code for a
 * registration task. On success it stores the returned phone and hashed SIM id on the fragment as
 * savedAccount and savedPassword, the values that ActivateResultRunnable passes to
 * startPhoneLoginTask.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;

import com.xiaomi.accountsdk.activate.ActivateInfoProvider;
import com.xiaomi.accountsdk.activate.ActivateInfoProvider.ActivateFuture;
import com.xiaomi.accountsdk.activate.CloudServiceFailureException;
import com.xiaomi.accountsdk.activate.OperationCancelledException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.verify.RegistrationTask.ResultCodeProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

final class ActivateTask implements ResultCodeProvider {
    private LoginBaseFragment fragment;
    private int requestCode;

    ActivateTask(LoginBaseFragment loginBaseFragment, int i) {
        this.fragment = loginBaseFragment;
        this.requestCode = i;
    }

    @Override
    public int getResultCode() {
        // Default code, kept when the bundle is null, when the operation is cancelled, or when the
        // cloud error code is neither 3 nor 11.
        int result = 11;
        ActivateFuture<Bundle> future = ActivateInfoProvider.getInstance(this.fragment.getActivity().getApplicationContext()).activate(this.requestCode, 2, null, null, 32);
        try {
            // Blocks the calling thread for up to 60000 ms while waiting for the activation
            // bundle.
            Bundle bundle = future.get(60000, TimeUnit.MILLISECONDS);
            if (bundle != null) {
                result = 0;
                this.fragment.notifyAccountResult("upLink_activate_success", true);
                this.fragment.savedAccount = bundle.getString("activate_phone");
                this.fragment.savedPassword = bundle.getString("activate_hashed_sim_id");
            }
        } catch (IOException e) {
            AccountLogger.logError("LoginBaseFragment", "activate error", e);
            result = 1;
        } catch (CloudServiceFailureException e2) {
            AccountLogger.logError("LoginBaseFragment", "activate error", e2);
            // Cloud error 3 passes through as 3 and 11 becomes 6. For example, error code 7 leaves
            // the result at 11.
            switch (e2.getErrorCode()) {
                case 3:
                    result = 3;
                    break;
                case 11:
                    result = 6;
                    break;
            }
        } catch (OperationCancelledException e3) {
            AccountLogger.logError("LoginBaseFragment", "activate error", e3);
        }
        return result;
    }
}
