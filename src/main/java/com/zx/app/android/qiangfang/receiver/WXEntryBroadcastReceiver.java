/*
 * Filters broadcasts down to the login and share actions, reads the result code and string from
 * the intent extras, and hands both to the subclass through wxReceive. Because onReceive is final,
 * subclasses only ever see these two actions.
 */
package com.zx.app.android.qiangfang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 类描述：微信授权或分享等返回广播
 */
public abstract class WXEntryBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent != null && (TextUtils.equals(intent.getAction(), "WX_LOGIN_BROADCAST_ACTION")
                || TextUtils.equals(intent.getAction(), "WX_SHARE_BROADCAST_ACTION"))) {
            // A missing key_type extra reads as 1, so the subclass gets 1.
            int errCode = intent.getIntExtra("key_type", 1);
            String code = intent.getStringExtra("key_code");

            wxReceive(errCode, code);
        }
    }

    public abstract void wxReceive(int errCode, String code);

}
