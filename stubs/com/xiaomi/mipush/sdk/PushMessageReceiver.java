// Stand-in for the Xiaomi push SDK: the app's push receiver; command results arrive as broadcasts from MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String EXTRA_COMMAND = "mipush_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		}
	}

	public abstract void onReceiveMessage(Context context, MiPushMessage message);

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
