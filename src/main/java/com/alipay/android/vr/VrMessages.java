/*
 * Supplies localized tip texts for the VR payment flow, keyed by int: key 1 for the waiting tip
 * and ResultStatus codes for the three failure tips. The static block builds two SparseArray
 * tables once and indexes them by language code. Both getMessage overloads pick the table for the
 * default locale and then look up the key.
 */
package com.alipay.android.vr;

import android.util.SparseArray;

import com.alipay.android.result.ResultStatus;

import java.util.HashMap;
import java.util.Locale;

public class VrMessages
{
    private static final SparseArray<String> chineseMessages;
    private static final SparseArray<String> englishMessages;
    private static final HashMap<String, SparseArray<String>> messagesByLanguage;
    static {
        chineseMessages = new SparseArray<String>();
        chineseMessages.put(1, "正在打开支付宝...");

        chineseMessages.put(ResultStatus.VRPAY_NOT_INSTALL.getCode(), ResultStatus.VRPAY_NOT_INSTALL.getMessage());
        chineseMessages.put(ResultStatus.VRPAY_NOT_SUPPORT.getCode(), ResultStatus.VRPAY_NOT_SUPPORT.getMessage());
        chineseMessages.put(ResultStatus.VRPAY_NOT_LOGIN.getCode(), ResultStatus.VRPAY_NOT_LOGIN.getMessage());

        englishMessages = new SparseArray<String>();
        englishMessages.put(1, "waiting...");

        englishMessages.put(ResultStatus.VRPAY_NOT_INSTALL.getCode(), "To enable VR Pay, please install (upgrade) Alipay App");
        englishMessages.put(ResultStatus.VRPAY_NOT_SUPPORT.getCode(), "To enable VR Pay, please upgrade Alipay App");
        englishMessages.put(ResultStatus.VRPAY_NOT_LOGIN.getCode(), "Please Login Alipay app, then try again");

        // Keys are Locale language codes, so regional variants such as zh_TW or en_GB map to the
        // Chinese or English table.
        messagesByLanguage = new HashMap<String, SparseArray<String>>(2);
        messagesByLanguage.put(Locale.CHINESE.getLanguage(), chineseMessages);
        messagesByLanguage.put(Locale.ENGLISH.getLanguage(), englishMessages);
    }

    /**
     * Falls back to the Chinese table for a null locale or an unlisted language; for example, a
     * French default locale gets the Chinese texts.
     */
    private static SparseArray<String> pickMessages(final Locale locale) {
        SparseArray<String> messages = null;
        if (locale != null) {
            messages = messagesByLanguage.get(locale.getLanguage());
        }
        if (messages != null) {
            return messages;
        }
        return chineseMessages;
    }

    public static String getMessage(int messageKey)
    {
        // SparseArray returns null for an absent key, and VrTips.showTips treats null as empty and
        // shows nothing.
        String message = pickMessages(Locale.getDefault()).get(messageKey);
        return message;
    }

    public static String getMessage(ResultStatus resultStatus)
    {
        String message = pickMessages(Locale.getDefault()).get(resultStatus.getCode());
        return message;
    }
}
