/*
 * Handles phone-number registration and password reset on one screen, chosen by the boolean
 * "key_bool" extra (true or absent means registration). The user requests an SMS code, then
 * Complete validates the form and calls phoneRegister or resetPassword. Each network call carries
 * a request mark (0 for SMS, TYPE_REGISTER or TYPE_RESET_PASSWORD) that onRequestSucceed switches
 * on. A successful registration stores the returned user and token, opens CompleteDataActivity,
 * and finishes with RESULT_OK when that returns. A content observer on SMS fills the code field
 * from incoming messages.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

import java.util.List;

/**
 * 注册、忘记密码界面
 *
 */
public class RegisterActivity extends BaseHttpActivity{
    public static final int TYPE_REGISTER = 1;//注册
    public static final int TYPE_RESET_PASSWORD = 2;//重置密码
    public static final int TYPE_MODIFY_MOBILE = 3;//修改手机号

    /**
     * Request code for CompleteDataActivity; onActivityResult reacts only to this value.
     */
    protected static final int REQUESTCODE_COMPLETEDATA = 324234;//完善资料请求码

    protected EditText registerNumber;
    protected EditText registerSmsCode;
    protected EditText registerPassword;
    protected EditText registerConfirmPassword;
    protected CheckBox registerProtocolCheck;
    protected TextView registerPasswordLabel;

    protected View registerProtocolLayout;

    protected String phoneNumber = "";
    protected String smsCode = "";
    protected String password = "";
    protected boolean isProtocolCheck = false;
    protected TextView smsCodeBtn;
    /**
     * Selects the titles, the SMS type and the request that Complete sends, and whether the
     * agreement check applies.
     */
    protected boolean isRegister = true;//用户注册还是找回密码处理

    private AppInfo appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    private void initView(){
        isRegister = getIntent().getBooleanExtra("key_bool", true);

        registerNumber = findViewById(R.id.register_phone_number_et);
        registerSmsCode = findViewById(R.id.register_sms_code_et);
        registerPassword = findViewById(R.id.register_password_et);
        registerConfirmPassword = findViewById(R.id.register_confirm_password_et);
        registerProtocolCheck = findViewById(R.id.register_protocol_check);
        registerPasswordLabel = findViewById(R.id.register_password_tv);
        registerProtocolLayout = findViewById(R.id.register_protocol_layout);

        setTitleLeft(R.string.text_cancel);
        if(isRegister){
            setTitleMiddle(R.string.account_register);
        }else{
            setTitleMiddle(R.string.account_login_forgot_password);
            registerPasswordLabel.setText(R.string.account_login_reset_password);
            // Reset mode hides the agreement row, and OnClickComplete also skips the agreement
            // check in that mode.
            registerProtocolLayout.setVisibility(View.GONE);
        }

        // The callback writes the code found by the observer into the SMS code field.
        observer = ViewGenerateOpeUtil.smsCodeListener(this, new ViewGenerateOpeUtil.SmsCodeCallBack() {
            @Override
            public void smsCode(String smsCode) {
                registerSmsCode.setText(smsCode);
            }
        });
    }

    private ContentObserver observer;

    @Override
    protected void onStop() {
        getContentResolver().unregisterContentObserver(observer);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    private void initData(){
        // Cached AppInfo rows; only the first is used, for the agreement URL, and appInfo stays
        // null when the table is empty.
        List<AppInfo> appInfos = (List<AppInfo>) (List) dataBaseFactory.getDataBaseTable(AppInfo.class);
        if(appInfos.size() > 0){
            appInfo = appInfos.get(0);
        }
    }

    /**
     * 跳转到协议说明界面
     */
    public void OnClickToProtocol(View v){
        Intent intent = new Intent(this,WebViewActivity.class);
        // Passes null as the address when no AppInfo was cached.
        intent.putExtra("key_data", appInfo != null ? appInfo.getAgree_url() : null);
        intent.putExtra("key_title", getString(R.string.account_use_agreement));
        intent.putExtra("key_bool", false);
        startActivity(intent);
    }

    @Override
    public void OnClickTitleLeft(View v) {
        super.OnClickTitleLeft(v);
        finish();
    }

    //发送短信验证码
    public void OnClickSendSmsCode(View v){
        if(v instanceof TextView){
            // Kept so a successful send can hand the button to sendSmsWaiting; for a view that is
            // not a TextView the earlier value, possibly null, is used.
            smsCodeBtn = (TextView)v;
        }
        phoneNumber = registerNumber.getText().toString();
        if(!StringUtil.isMobile(phoneNumber)){
            showToast(getString(R.string.input_verify_phone_hint));
        }else{
            // SMS type 0 is used for registration and 4 for reset; request mark 0 routes the reply
            // to the first case of onRequestSucceed.
            networkAPI.sendSms(phoneNumber, isRegister ? 0 : 4, 0, this);
            progressDialog.show();
        }
    }

    //完成事件
    public void OnClickComplete(View v){
        super.OnClickTitleRight(v);
        String confirmPassword = registerConfirmPassword.getText().toString();
        phoneNumber = registerNumber.getText().toString();
        smsCode = registerSmsCode.getText().toString();
        password = registerPassword.getText().toString();
        isProtocolCheck = registerProtocolCheck.isChecked();

        // Checks run in this order and only the first failure is shown. The order is: mobile
        // format, a non-empty code, exactly six code characters after trim, a password of at least
        // 6 characters that passes isPassWord, a matching confirmation, and the agreement box in
        // registration mode only.
        if(!StringUtil.isMobile(phoneNumber)){
            showToast(getString(R.string.input_verify_phone_hint));
        }else if(smsCode.trim().length() == 0){
            showToast(getString(R.string.input_verify_smscode_hint));
        }else if(smsCode.trim().length() != 6){
            showToast(getString(R.string.input_verify_smscode_length_hint));
        }else if(password.length() < 6 || !StringUtil.isPassWord(password)){
            showToast(getString(R.string.input_verify_password_hint));
        }else if(!confirmPassword.equals(password)){
            showToast(getString(R.string.input_verify_comfirm_password_hint));
        }else if(isRegister && !isProtocolCheck){
            showToast(getString(R.string.register_read_qiangfang_agreement));
        }else{
            if(isRegister){
                // The password goes through StringUtil.encryptMD5 before sending; the request mark
                // equals the mode constant so the success switch can tell the two calls apart.
                networkAPI.phoneRegister(phoneNumber, StringUtil.encryptMD5(password), smsCode, DeviceInfoUtil.getVersionCode(this),TYPE_REGISTER,this);
            }else {
                networkAPI.resetPassword(phoneNumber, StringUtil.encryptMD5(password), smsCode, TYPE_RESET_PASSWORD, this);
            }
            progressDialog.show();
        }
    }

    @Override
    public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
        super.onRequestSucceed(data, requestType, requestMark);
        progressDialog.dismiss();
        // The mark given when the request was sent picks the branch; marks with no case only
        // dismiss the dialog.
        switch (requestMark){
            case 0:
                //短信验证码发送成功
                ViewGenerateOpeUtil.sendSmsWaiting(this,smsCodeBtn);
                break;
            case TYPE_REGISTER:
                //用户注册成功
                if(data != null && data instanceof LoginResponse){
                    LoginResponse response = (LoginResponse)data;
                    QiangFangApplication.setUserInfo(response.getBody());
                    //保存用户信息
                    dataBaseFactory.deleteAll(UserInfo.class);
                    dataBaseFactory.insert(response.getBody());

                    //保存手机号码以方便登录
                    preferencesStore.put("phone_number_key", response.getBody().getPhone());
                    preferencesStore.put("user_token_key", response.getBody().getToken());

                    showToast(getString(R.string.register_success));
                    toCompleteData();
                }
                break;
            case TYPE_RESET_PASSWORD:
                //用户重置密码成功
                showToast(getString(R.string.register_password_been_reset));
                // A successful reset closes the screen with the RESULT_CANCELED set in onCreate.
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
        super.onRequestFailure(error, errorMsg, requestType, requestMark);
        progressDialog.dismiss();
        showToast(errorMsg);
    }

    private void toCompleteData(){
        Intent intent = new Intent(this,CompleteDataActivity.class);
        intent.putExtra("key_type", CompleteDataActivity.PHONE_REGISTER);
        startActivityForResult(intent, REQUESTCODE_COMPLETEDATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from CompleteDataActivity, a cancel included, closes this screen with
        // RESULT_OK, because registration itself has already succeeded.
        if(requestCode == REQUESTCODE_COMPLETEDATA){
            setResult(RESULT_OK);
            finishNoAnim();
        }
    }
}
