/*
 * Registers an account by email and turns the outcome into an integer result code. The address is
 * checked for availability first, and only a free address is registered and stored as the session.
 * A taken address gives 10. I/O, invalid-response and captcha-needed exceptions give 1, 2 and 7;
 * each is logged and followed by an SDK reset.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.PassportApi;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.verify.RegistrationTask.ResultCodeProvider;
import com.xiaomi.passport.data.SessionInfo;
import com.xiaomi.passport.data.SessionManager;
import com.xiaomi.passport.utils.AccountUtils;

import java.io.IOException;

final class RegisterByEmailTask implements ResultCodeProvider {
    private String email;
    private String password;
    private String captchaCode;
    private String captchaToken;
    RegisterByEmailTask(InputRegisterEmailFragment fragment, String email, String password, String captchaCode, String captchaToken){
        this.email = email;
        this.password = password;
        this.captchaCode = captchaCode;
        this.captchaToken = captchaToken;
    }

    @Override
    public final int getResultCode() {
        // Starts at 0, and every path that reaches a return sets it again.
        int resultCode = 0;
        Exception excption = null;

        try{
            if(PassportApi.isEmailAvailable(this.email)){
                String userId = AccountUtils.registerByEmail(this.email, this.password, this.captchaCode, this.captchaToken);
                // The returned user id is stored as the current session together with the
                // password, the "reg_email" tag and the email.
                SessionManager.setSession(new SessionInfo(userId, this.password, "reg_email", this.email));
                resultCode = 0;
                return resultCode;
            }

            resultCode = 10;
            return resultCode;
        }catch (IOException e){
            resultCode = 1;
            excption = e;
            AccountLogger.e("InputRegisterEmailFragm", "RegByEmailTask error", e);
        }catch (InvalidResponseException e){
            resultCode = 2;
            AccountLogger.e("InputRegisterEmailFragm", "RegByEmailTask error", e);
            excption = e;
        }catch (NeedCaptchaException e){
            AccountLogger.e("InputRegisterEmailFragm", "RegByEmailTask error", e);
            resultCode = 7;
            excption = e;
        }finally {
            // any handled failure resets the sdk state
            if (excption != null)
                AccountSdkManager.getInstance().reset();
        }

        // Reached only after one of the caught exceptions, because both success and the
        // taken-email case return inside the try.
        return resultCode;
    }
}
