/*
 * Handles push SDK callbacks, most of which only log the message. Tapping a notification opens an
 * activity in this app chosen by intent action: the jump action with the message content as extra
 * data when content is present, otherwise the main action. A successful register result, when an
 * account is logged in, binds the push user account to that account id so pushes can reach the
 * user.
 */
package com.mi.dlabs.vr.thor.miservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 推送广播接收Receiver
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger.debug("onReceivePassThroughMessage is called. " + message.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Logger.debug("onNotificationMessageClicked is called. " + message.toString());

		// Empty or null content falls back to the main screen instead of a jump target.
		if (!TextUtils.isEmpty(message.getContent())) {
			
			Intent jumpIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.jump");
			// Limits resolution to this app's package, so the action cannot open another app's
			// activity.
			jumpIntent.setPackage(AppContextHolder.getContext().getPackageName());
			// Required because the context here is not an activity, and starting an activity from
			// it needs a new task.
			jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			jumpIntent.putExtra("EXTRA_JUMP_DATA", message.getContent());
			context.startActivity(jumpIntent);
			
		} else {
			Intent jumpIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.main");
			jumpIntent.setPackage(AppContextHolder.getContext().getPackageName());
			jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Logger.debug("onNotificationMessageArrived is called. " + message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Logger.info("onCommandResult is called. " + message.toString());
		message.getCommand();
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Logger.info("onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// First command argument, or null when the list is null or empty; for a register command
		// it holds the registration id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			// Only result code 0 counts as success; any other code skips the account binding
			// without logging.
			if (message.getResultCode() == 0L) {
				String registerId = cmdArg1;
				
				VRAccountManager accountProvider = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
				Logger.debug("mipush register success. registerId=" + registerId);
				Logger.info("mipush register success. VRAccountManager.getInstance().isLogin()=" + accountProvider.isLoggedIn());
				Logger.info("mipush register success. VRAccountManager.getInstance().getAccountId()=" + accountProvider.getAccountInfo().getAccountId());

				// Binding is skipped while logged out.
				if (accountProvider.isLoggedIn()) {
					MiPushClient.setUserAccount(context, accountProvider.getAccountInfo().getAccountId(), null);
					Logger.info("mipush register success. setUserAccount=" + accountProvider.getAccountInfo().getAccountId());
				}
			}
		}
	}
	
}
