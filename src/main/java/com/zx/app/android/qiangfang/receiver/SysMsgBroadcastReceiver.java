/*
 * Abstract receiver that acts only on broadcasts whose action is SYS_MSG_BROADCAST_ACTION. It
 * hands the MiPushMessage from the key_data extra to the subclass's sysMsgReceive.
 */
package com.zx.app.android.qiangfang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 类描述：系统消息（小米推送）广播
 */
public abstract class SysMsgBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "SYS_MSG_BROADCAST_ACTION")) {
            // A missing extra reaches sysMsgReceive as null, so subclasses must handle a null
            // message.
            sysMsgReceive((MiPushMessage) intent.getSerializableExtra("key_data"));
        }
    }

    public abstract void sysMsgReceive(MiPushMessage message);

}
