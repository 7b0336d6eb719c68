/*
 * Receives MiPush callbacks and keeps the latest registration id, message content, topic, alias,
 * accepted time window and command name in instance fields. The three message callbacks record the
 * content and then either the topic or the alias. Only the arrived notification is also
 * rebroadcast inside the app as SYS_MSG_BROADCAST_ACTION. A command result updates its matching
 * field only when the result code is 0. A successful register also asks MiPush to set the device
 * IMEI as the alias.
 */
package com.zx.app.android.qiangfang.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.util.Logger;

import java.util.List;

/**
 * 类描述：小米推送
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

    protected String mRegId;
    protected String mMessage;
    protected String mTopic;
    protected String mAlias;
    protected String mStartTime;
    protected String mEndTime;
    protected String mCommand;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();

        System.out.println("notify_effect:" + message.getExtra().get("notify_effect") + ";notify_foreground:" + message.getExtra().get("notify_foreground"));

        Logger.i(this, "onReceiveMessage======" + mMessage);

        // The topic wins: the alias is recorded only when the topic is empty, so a message
        // carrying both keeps just the topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);

        mMessage = message.getContent();

        Logger.i(this, "onNotificationMessageArrived======" + mMessage);

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        // Local listeners get the whole message under key_data; received and clicked messages are
        // not rebroadcast.
        Intent intentNotify = new Intent("SYS_MSG_BROADCAST_ACTION");
        intentNotify.putExtra("key_data", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotify);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        mMessage = message.getContent();

        Logger.i(this, "onNotificationMessageClicked======" + mMessage);

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        mCommand = message.getCommand();

        List<String> arguments = message.getCommandArguments();

        // Arguments are optional: a missing first or second entry becomes null instead of
        // throwing, so a one-item list gives cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Each branch changes its field only on result code 0; any other code leaves the previous
        // value in place.
        if ("register".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The alias result for this call is handled by the set-alias branch below, which
                // fills mAlias.
                MiPushClient.setAlias(context, QiangFangApplication.getImei(), null);
            }
        } else if ("set-alias".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(mCommand)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, the start and the end of the window, in that
                // order.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

}
