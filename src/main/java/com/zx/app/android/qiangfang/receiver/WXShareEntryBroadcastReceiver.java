/*
 * Turns a share result into a toast on the activity it was built with. Code 0 means success and -2
 * means cancelled; any other code means failure, including the 1 that a missing extra produces.
 */
package com.zx.app.android.qiangfang.receiver;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.BaseActivity;

/**
 * 类描述：微信分享广播
 */
public class WXShareEntryBroadcastReceiver extends WXEntryBroadcastReceiver {

    /**
     * ShareUtil keys its registered receivers by this same activity.
     */
    protected BaseActivity context;

    public WXShareEntryBroadcastReceiver(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void wxReceive(int errCode, String code) {
        switch (errCode) {
            case 0: // 分享成功
                context.showToast(context.getString(R.string.account_share_success));
                break;
            case -2: // 用户取消
                context.showToast(context.getString(R.string.account_share_cancel));
                break;
            default:
                context.showToast(context.getString(R.string.account_share_fail));
                break;
        }
    }
}
