/*
 * Signs a user in either with phone and password or through WeChat, and stores the returned
 * account before closing. Requests use mark 0 for password login and mark 1 for WeChat login, and
 * the result callbacks branch on that mark. The WeChat flow runs in stages: a local broadcast
 * carries the authorization code, a worker thread turns it into an openId, and the handler then
 * starts the login request. Response code 2006 fetches the WeChat profile and opens
 * CompleteDataActivity with it. Response code 2007 saves the account and also opens
 * CompleteDataActivity. A RESULT_OK from registration or data completion closes this screen too.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.receiver.WXEntryBroadcastReceiver;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;
import com.zx.app.android.qiangfang.wxapi.WXEntryUtil;

/**
 * Description: 登录界面
 */
public class LoginActivity extends BaseHttpActivity {

    /**
     * Request codes for the two child screens; onActivityResult matches on them and finishes only
     * when the child returns RESULT_OK.
     */
    protected final static int REQUESTCODE_REGISTER = 232141;
    protected final static int REQUESTCODE_COMPLETEDATA = 31321;
    protected EditText mPhoneNumber;
    protected String phoneNumber;
    protected EditText mPassword;
    protected String password;
    /**
     * Written on the worker thread after the code exchange and again by the handler. It is read
     * when CompleteDataActivity is opened for either WeChat response code.
     */
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        // Hides the progress dialog whenever the screen stops, so it does not stay up over another
        // screen or after WeChat takes focus.
        progressDialog.dismiss();
        super.onStop();
    }

    private void initView() {
        mPhoneNumber = findViewById(R.id.login_phone_number_et);
        mPassword = findViewById(R.id.login_password_et);
        this.setTitleMiddle(R.string.account_login);
        this.setTitleLeftDrawable(R.drawable.title_left_back);
    }

    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver listens only for this action and is unregistered in onDestroy.
        myIntentFilter.addAction("WX_LOGIN_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxEntryBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxEntryBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void OnClickTitleLeft(View v) {
        super.OnClickTitleLeft(v);
        this.finish();
    }

    public void OnClickFindPassword(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // key_bool false opens RegisterActivity in password-recovery mode and no result is
        // awaited; registration below passes true and waits for a result.
        intent.putExtra("key_bool", false);
        startActivity(intent);

    }

    public void OnClickRegister(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("key_bool", true);
        startActivityForResult(intent, REQUESTCODE_REGISTER);
    }

    public void OnClickLogoin(View v) {
        phoneNumber = mPhoneNumber.getText().toString().trim();
        password = mPassword.getText().toString().trim();
        // The phone must pass StringUtil.isMobile. The trimmed password must have at least 6
        // characters and pass isPassWord, and only then is a request sent.
        if (!StringUtil.isMobile(phoneNumber)) {
            showToast(getString(R.string.input_verify_phone_hint));
        } else if (password.length() < 6 || (!StringUtil.isPassWord(password))) {
            showToast(getString(R.string.input_verify_password_hint));
        } else {
            // Only the MD5 digest of the password is sent. Request mark 0 sends the reply to the
            // password branch of the callbacks.
            networkAPI.login(phoneNumber, StringUtil.encryptMD5(password), DeviceInfoUtil.getVersionCode(this), 0, this);
            progressDialog.show();
        }
    }

    public void OnClickLoginWechat(View v) {
        // The dialog shown here is dismissed by the receiver for any non-success errCode, or later
        // by the request callbacks.
        progressDialog.show();
        WXEntryUtil.loginWX(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_COMPLETEDATA && resultCode == RESULT_OK) {
            this.finish();
        }

        if (requestCode == REQUESTCODE_REGISTER && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    private WXEntryBroadcastReceiver wxEntryBroadcastReceiver = new WXEntryBroadcastReceiver() {

        @Override
        public void wxReceive(int errCode, final String code) {
            // errCode 0 means authorization succeeded; -2 and -4 are treated as cancel and
            // refusal, and any other value falls to the default message.
            switch (errCode) {
                case 0:// 授权成功
                    progressDialog.show();
                    showToast(getString(R.string.account_login_authorization_success));
                    // The code-to-openId exchange runs on the executor, and its result returns
                    // through handler message 1, so the login request starts on the handler's
                    // thread.
                    ThreadExecutorUtil.getInstance().execute(new Runnable() {

                        public void run() {
                            openId = WXEntryUtil.getOpenID(code);
                            handler.sendMessage(handler.obtainMessage(1, openId));
                        }
                    });
                    break;
                case -2:// 取消
                    showToast(getString(R.string.account_login_authorization_cancel));
                    progressDialog.dismiss();
                    break;
                case -4:// 用户拒绝
                    showToast(getString(R.string.account_login_authorization_refuse));
                    progressDialog.dismiss();
                    break;
                default:// 退回
                    showToast(getString(R.string.account_login_authorization_back));
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Created without an explicit Looper in a field initializer, so the handler is bound to the
     * thread that builds the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the screen has started closing, so no request or
            // new screen is launched from a dying activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    openId = (String) msg.obj;
                    // Mark 1 sends the WeChat login reply to the second branch of
                    // onRequestIntercept and onRequestSucceed.
                    networkAPI.wechatLogin(openId, DeviceInfoUtil.getVersionCode(LoginActivity.this), 1, LoginActivity.this);
                    break;
                case 2:
                    progressDialog.dismiss();
                    // Message 2 carries the WeChat profile fetched after a 2006 reply. It is sent
                    // to CompleteDataActivity together with the openId.
                    WXEntryUtil.WXUserInfo userinfo = (WXEntryUtil.WXUserInfo) msg.obj;
                    Intent intent = new Intent(LoginActivity.this, CompleteDataActivity.class);
                    intent.putExtra("key_data", userinfo);
                    intent.putExtra("key_type", CompleteDataActivity.WECHAT_REGISTER);
                    intent.putExtra("key_id", openId);
                    startActivityForResult(intent, REQUESTCODE_COMPLETEDATA);
                    break;
            }
        }
    };

    @Override
    public boolean onRequestIntercept(BaseResponse data, String requestType, int requestMark) {
        super.onRequestIntercept(data, requestType, requestMark);
        boolean intercept = false;
        switch (requestMark) {
            case 0:
                break;
            case 1:
                if (data.getCode() == 2006 || data.getCode() == 2007) {
                    intercept = true;
                    onRequestSucceed(data, requestType, requestMark);
                }
                break;
        }
        return intercept;
    }

    @Override
    public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
        super.onRequestSucceed(data, requestType, requestMark);
        switch (requestMark) {
            case 0:
                progressDialog.dismiss();
                // A null response, or one that is not a LoginResponse, falls through to break: the
                // dialog is already hidden and the screen stays open.
                if (data != null && data instanceof LoginResponse) {
                    LoginResponse response = (LoginResponse) data;
                    QiangFangApplication.setUserInfo(response.getBody());
                    // Stored UserInfo rows are deleted before the new account is inserted. Phone
                    // and token are also written to preferences under fixed keys.
                    dataBaseFactory.deleteAllAsync(null, UserInfo.class);
                    dataBaseFactory.insertAsync(null, response.getBody());
                    preferencesStore.put("phone_number_key", response.getBody().getPhone());
                    preferencesStore.put("user_token_key", response.getBody().getToken());
                    showToast(getString(R.string.account_login_success));
                    this.finish();
                    return;
                }
                break;
            case 1:
                if (data != null && data instanceof LoginResponse) {
                    LoginResponse response = (LoginResponse) data;
                    if (response.getCode() == 2006) {
                        // no bind
                        ThreadExecutorUtil.getInstance().execute(new Runnable() {

                            public void run() {
                                WXEntryUtil.WXUserInfo userinfo = WXEntryUtil.getUserInfo();
                                handler.sendMessage(handler.obtainMessage(2, userinfo));
                            }
                        });
                        return;
                    }
                    progressDialog.dismiss();
                    QiangFangApplication.setUserInfo(response.getBody());
                    dataBaseFactory.deleteAllAsync(null, UserInfo.class);
                    dataBaseFactory.insertAsync(null, response.getBody());
                    preferencesStore.put("phone_number_key", response.getBody().getPhone());
                    preferencesStore.put("user_token_key", response.getBody().getToken());
                    // first login
                    if (response.getCode() == 2007) {
                        // Unlike the 2006 path, this intent carries no WeChat profile, only the
                        // type and the openId, and the account has already been saved above.
                        Intent intent = new Intent(this, CompleteDataActivity.class);
                        intent.putExtra("key_type", CompleteDataActivity.WECHAT_REGISTER);
                        intent.putExtra("key_id", openId);
                        startActivityForResult(intent, REQUESTCODE_COMPLETEDATA);
                        return;
                    }
                    this.finish();
                    return;
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
        super.onRequestFailure(error, errorMsg, requestType, requestMark);
        // Every failed request hides the dialog and shows the server's message as a toast,
        // whatever the request mark.
        progressDialog.dismiss();
        showToast(errorMsg);
    }

}
