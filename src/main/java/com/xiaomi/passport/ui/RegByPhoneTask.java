/*
 * Registers an account by phone and turns the outcome into an integer result code for
 * RegistrationTask. getResultCode calls AccountUtils.regByPhone with the account, password, code
 * and ticket stored at construction, and returns 0 if the call completes. Each caught failure is
 * logged under the same tag and resets AccountSdkManager before a code is returned: IOException
 * gives 1, an invalid response or an invalid parameter gives 2, access denied or authentication
 * failure gives 11, and an expired token gives 8.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.verify.RegistrationTask;

import java.io.IOException;

final class RegByPhoneTask implements RegistrationTask.ResultCodeProvider {

    private String account;
    private String password;
    private String code;
    private String ticket;

    RegByPhoneTask(InputRegisterPasswordFragment fragment, String account, String password, String code, String ticket) {
        this.account = account;
        this.password = password;
        this.code = code;
        this.ticket = ticket;
    }

    // the account manager is reset only when registration fails
    @Override
    public final int getResultCode() {
        // Unchecked exceptions are not caught here, so they reach the caller with no reset and no
        // result code.
        try {
            AccountUtils.regByPhone(account, password, code, ticket);
            return 0;
        } catch (IOException e) {
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 1;
        } catch (InvalidResponseException e) {
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 2;
        } catch (InvalidParameterException e) {
            // Shares code 2 with an invalid response, so a caller cannot tell a bad parameter from
            // a bad server reply by the code alone.
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 2;
        } catch (AccessDeniedException e) {
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 11;
        } catch (AuthenticationFailureException e) {
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 11;
        } catch (TokenExpiredException e) {
            AccountLog.d("InputRegisterPasswordFr", "RegByPhoneTask error", e);
            AccountSdkManager.getInstance().reset();
            return 8;
        }
    }
}
