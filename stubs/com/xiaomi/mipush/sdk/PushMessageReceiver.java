// Stand-in for the Xiaomi push SDK: the app's push receiver; command results arrive as broadcasts from MiPushClient, pushed messages as the service's MESSAGE_ARRIVED broadcast.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String EXTRA_COMMAND = "mipush_command";
	/** The pushed MiPushMessage in the service's "com.xiaomi.mipush.MESSAGE_ARRIVED" broadcast. */
	public static final String EXTRA_MESSAGE = "mipush_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		}
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof MiPushMessage && "com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
			onNotificationMessageArrived(context, (MiPushMessage) message);
		}
	}

	public abstract void onReceiveMessage(Context context, MiPushMessage message);

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
