/*
 * Stand-in for the passport SDK's SMS code receiver (not available here): takes the first run of
 * four to eight digits from an incoming SMS and hands it to its listener; only the members this
 * app calls.
 */
package com.xiaomi.passport.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.xiaomi.passport.widget.VerifyCodeFillListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountSmsVerifyCodeReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final VerifyCodeFillListener listener;

    public AccountSmsVerifyCodeReceiver(VerifyCodeFillListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            String body = message == null ? null : message.getMessageBody();
            if (body == null) {
                continue;
            }
            Matcher m = CODE.matcher(body);
            if (m.find()) {
                listener.onCodeReceived(m.group());
                return;
            }
        }
    }
}
