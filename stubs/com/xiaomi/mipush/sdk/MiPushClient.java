// Stand-in for the Xiaomi push SDK: registration gets a new regId and alias setting is recorded, each reported to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	static volatile String alias;

	public static void registerPush(Context context, String appId, String appKey) {
		Logger.log("registerPush " + appId);
		sendCommandResult(context, "register", UUID.randomUUID().toString());
	}

	public static void setAlias(Context context, String alias, String category) {
		MiPushClient.alias = alias;
		sendCommandResult(context, "set-alias", alias);
	}

	private static void sendCommandResult(Context context, String command, String argument) {
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
				new MiPushCommandMessage(command, Collections.singletonList(argument), 0L));
		context.sendBroadcast(intent);
	}
}
