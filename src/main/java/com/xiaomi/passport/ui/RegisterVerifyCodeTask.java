/*
 * Requests a verification code for a phone number during registration and turns the outcome into
 * an integer result code for a registration task. Each caught failure is logged under the same tag
 * and mapped to a fixed code; the fragment argument is not stored.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.verify.RegistrationTask.ResultCodeProvider;
import com.xiaomi.passport.utils.RegisterUtils;

import java.io.IOException;

final class RegisterVerifyCodeTask implements ResultCodeProvider {
    private String captchaCode;
    private String phone;
    private String ticket;

    RegisterVerifyCodeTask(InputRegisterPhoneFragment fragment, String phone, String ticket, String captchaCode) {
        this.phone = phone;
        this.ticket = ticket;
        this.captchaCode = captchaCode;
    }

    @Override
    public int getResultCode() {
        // 0 means the request went through. It is kept only when requestVerifyCode returns without
        // throwing.
        int resultCode = 0;
        try {
            RegisterUtils.requestVerifyCode(this.phone, this.ticket, this.captchaCode);
        } catch (IOException e) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e);
            resultCode = 1;
        } catch (AccessDeniedException e2) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e2);
            // Access denied, authentication failure and invalid response all give 11, so the
            // caller cannot tell them apart.
            resultCode = 11;
        } catch (AuthenticationFailureException e3) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e3);
            resultCode = 11;
        } catch (InvalidResponseException e4) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e4);
            resultCode = 11;
        } catch (NeedCaptchaException e5) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e5);
            // A captcha request gives 7, an illegal device gives 4 and too many send requests give
            // 9. An IOException gives 1.
            resultCode = 7;
        } catch (IllegalDeviceException e6) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e6);
            resultCode = 4;
        } catch (SendVerifyCodeExceedLimitException e7) {
            AccountLogger.logError("InputRegisterPhoneFragm", "GetVerifyCodeTask", e7);
            resultCode = 9;
        }
        // Example: a SendVerifyCodeExceedLimitException returns 9. An unchecked exception is not
        // caught here and reaches the caller.
        return resultCode;
    }
}
