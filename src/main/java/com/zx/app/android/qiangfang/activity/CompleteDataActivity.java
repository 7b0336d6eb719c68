/*
 * Collects a nickname, sex and optional avatar, and for any type other than phone registration
 * also a phone number, SMS code and password, then submits them through networkAPI. Submission is
 * a callback chain keyed by the trailing request mark: a chosen avatar is uploaded first (mark 0),
 * and both its success and its failure lead to the profile call (mark 1 for phone registration,
 * mark 2 otherwise), whose success stores the returned user and finishes with RESULT_OK. The
 * send-code button runs a second chain: a phone check (mark 4), then the code request (mark 3).
 * The fields name, sex, phone, password and smsCode are captured at submit time and reused by the
 * later callbacks.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.net.response.UpLoadResponse;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.wxapi.WXEntryUtil;

/**
 * 完善资料界面
 */
public class CompleteDataActivity extends BaseHttpActivity {

    /**
     * 手机注册标志
     */
    public static final int PHONE_REGISTER = 0;
    /**
     * 微信注册标志
     */
    public static final int WECHAT_REGISTER = 1;

    /**
     * 验证码监听
     */
    private ContentObserver observer;
    /**
     * 手机号及密码布局
     */
    protected View phonePasswordLayout;

    /**
     * 确认密码布局
     */
    protected View confirmPasswordLayout;
    /**
     * 头像
     */
    protected ImageView dataHead;
    /**
     * 昵称
     */
    protected EditText dataName;
    /**
     * 手机号码
     */
    protected EditText dataPhone;
    /**
     * 密码
     */
    protected EditText dataPassword;
    /**
     * 确认密码
     */
    protected EditText dataConfirmPassword;

    /**
     * 资质证书号
     */
    protected EditText dataQualificationCode;

    /**
     * 资质名称
     */
    protected EditText dataQualificationName;

    /**
     * 验证码
     */
    protected EditText dataSmsCode;

    /**
     * 性别
     */
    protected RadioGroup sexGroup;

    /**
     * 男
     */
    protected RadioButton sexMan;

    /**
     * 女
     */
    protected RadioButton sexWoman;

    /**
     * 发送验证码按钮
     */
    protected TextView smsCodeBtn;

    /**
     * 头像路径
     */
    protected String headPath;
    /**
     * 昵称
     */
    protected String name;

    /**
     * 性别，1男，2女
     */

    protected int sex;
    /**
     * 手机号码
     */

    protected String phone;
    /**
     * 注册密码
     */

    protected String password;
    /**
     * 验证码
     */

    protected String smsCode;
    /**
     * 资质证书号
     */
    protected String qualificationCode;

    /**
     * 资质名称
     */
    protected String qualificationName;


    /**
     * 注册类型
     */
    private int type = PHONE_REGISTER;

    /**
     * 微信用户注册数据
     */
    private WXEntryUtil.WXUserInfo wxUserInfo;

    /**
     * 微信open_id
     */
    private String openId;

    /**
     * 本地用户数据
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that leaving through the back title or the system back key
        // reports RESULT_CANCELED; only the mark 1/2 success path replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_complete_data);
        //初始化视图
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //设置左边标题图标
        setTitleLeftDrawable(R.drawable.title_left_back);
        //设置中间标题文字
        setTitleMiddle(getString(R.string.complete_data_title));
        //设置右边标题文字
        setTitleRight(getString(R.string.text_complete));
        phonePasswordLayout = findViewById(R.id.activity_complete_phonepwd_layout);
        confirmPasswordLayout = findViewById(R.id.activity_complete_confirm_password_layout);
        dataHead = findViewById(R.id.activity_complete_data_head);
        dataName = findViewById(R.id.activity_complete_data_name);
        dataPhone = findViewById(R.id.activity_complete_phone_number);
        dataPassword = findViewById(R.id.activity_complete_password);
        dataConfirmPassword = findViewById(R.id.activity_complete_confirm_password);
        dataQualificationCode = findViewById(R.id.activity_complete_qualification_code);
        dataQualificationName = findViewById(R.id.activity_complete_qualification_name);
        dataSmsCode = findViewById(R.id.activity_complete_sms_code);
        sexGroup = findViewById(R.id.activity_complete_data_sex_group);
        sexMan = findViewById(R.id.activity_complete_data_sex_man);
        sexWoman = findViewById(R.id.activity_complete_data_sex_woman);
        // The callback writes any code that the helper extracts into the SMS code field. The
        // observer object is kept so that onStop and onRestart can unregister and re-register this
        // same instance.
        observer = ViewGenerateOpeUtil.smsCodeListener(CompleteDataActivity.this, new ViewGenerateOpeUtil.SmsCodeCallBack() {
            @Override
            public void smsCode(String verificationCode) {
                dataSmsCode.setText(verificationCode);
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistering while stopped stops SMS inbox changes from reaching a screen that is not
        // visible; onRestart attaches the same observer again.
        getContentResolver().unregisterContentObserver(observer);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing "key_type" extra falls back to WECHAT_REGISTER, not PHONE_REGISTER, so callers
        // must pass PHONE_REGISTER explicitly to hide the phone and password section.
        type = getIntent().getIntExtra("key_type", WECHAT_REGISTER);
        wxUserInfo = (WXEntryUtil.WXUserInfo) getIntent().getSerializableExtra("key_data");
        // The local user is loaded only when no WeChat data came in, so userInfo and wxUserInfo
        // are never both non-null after this method.
        if (wxUserInfo == null)
            userInfo = QiangFangApplication.getUserInfo();

        // Phone registration hides the phone/password block; OnClickTitleRight skips validating
        // those fields for the same type, so the two checks must stay in step.
        if (type == PHONE_REGISTER) {
            phonePasswordLayout.setVisibility(View.GONE);
        } else {
            openId = getIntent().getStringExtra("key_id");
        }
        // Male (sex 1) is the default; the two prefill blocks below may override it.
        sexGroup.check(R.id.activity_complete_data_sex_man);
        sex = 1;
        if (userInfo != null) {
            ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(userInfo.getHead_pic(), dataHead, R.drawable.default_head);
            dataName.setText(userInfo.getNick_name());
            dataPhone.setText(userInfo.getPhone());

            // Any stored sex other than 1, including 0 for unset, is shown as female and becomes
            // 2.
            if (userInfo.getSex() == 1) {
                sexGroup.check(R.id.activity_complete_data_sex_man);
                sex = 1;
            } else {
                sexGroup.check(R.id.activity_complete_data_sex_woman);
                sex = 2;
            }
        }
        if (wxUserInfo != null) {
            ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(wxUserInfo.getHeadimgurl(), dataHead, R.drawable.default_head);
            // Setting headPath to the cached copy of the WeChat avatar makes submit upload it even
            // if the user never picks a new image.
            headPath = ImageCacheUtil.getInstance().getPathForImageUrl(wxUserInfo.getHeadimgurl(), false);
            dataName.setText(wxUserInfo.getNickname());
            if (wxUserInfo.getSex() == 1) {
                sexGroup.check(R.id.activity_complete_data_sex_man);
                sex = 1;
            } else {
                sexGroup.check(R.id.activity_complete_data_sex_woman);
                sex = 2;
            }
        }
    }

    /**
     * 左标题点击事件处理方法
     *
     * @param view
     */
    @Override
    public void OnClickTitleLeft(View view) {
        super.OnClickTitleLeft(view);
        finish();
    }

    /**
     * 右标题点击事件处理方法
     *
     * @param view
     */
    @Override
    public void OnClickTitleRight(View view) {
        super.OnClickTitleRight(view);
        // Sex is re-read from the radio state here, because the prefill in initData only set the
        // field once.
        sex = sexMan.isChecked() ? 1 : 2;
        name = dataName.getText().toString().trim();
        // The name has already been trimmed, so a name of only spaces counts as empty. The null
        // test cannot succeed after toString().
        if (name == null || name.length() == 0) {
            showToast(getString(R.string.input_verify_nick_name_hint));
            return;
        }
        // For example, a code entered as "12345 " trims to length 5 and is rejected by the length
        // check, while a 7-character code fails the same check.
        if (type != PHONE_REGISTER) {
            phone = dataPhone.getText().toString();
            smsCode = dataSmsCode.getText().toString();
            password = dataPassword.getText().toString();
            String confirmPassword = dataConfirmPassword.getText().toString();
            if (!StringUtil.isMobile(phone)) {
                showToast(getString(R.string.input_verify_phone_hint));
                return;
            }
            if (smsCode.trim().length() == 0) {
                showToast(getString(R.string.input_verify_smscode_hint));
                return;
            }
            if (smsCode.trim().length() != 6) {
                showToast(getString(R.string.input_verify_smscode_length_hint));
                return;
            }
            // The length test runs before StringUtil.isPassWord, so "abc12" (5 characters) is
            // rejected without further checks.
            if (password.length() < 6 || !StringUtil.isPassWord(password)) {
                showToast(getString(R.string.input_verify_password_hint));
                return;
            }

            // The match is skipped once the confirm field is hidden. That happens after the user
            // accepts binding an existing phone, when the password is the login password and needs
            // no confirmation.
            if (!confirmPassword.equals(password) && confirmPasswordLayout.getVisibility() != View.GONE) {
                showToast(getString(R.string.input_verify_comfirm_password_hint));
                return;
            }
        }

        // With an avatar, only the upload is sent here; the profile request is sent from the mark
        // 0 callbacks, which need the uploaded relative path.
        if (headPath != null) {
            String buffer = StringUtil.getBase64(headPath);
            networkAPI.upLoad(buffer, ".png", 0, this);
        } else {
            // The password goes through StringUtil.encryptMD5 here and in both mark 0 callbacks,
            // so each request path hashes it the same way.
            progressDialog.show();
            if (type == PHONE_REGISTER)
                networkAPI.perfectMyData(headPath, name, sex, DeviceInfoUtil.getVersionCode(this), 1, this);
            else
                networkAPI.wechatPerfectMyData(openId, headPath, name, sex, phone, StringUtil.encryptMD5(password), smsCode, DeviceInfoUtil.getVersionCode(this), 2, this);

        }
    }

    /**
     * 添加头像点击事件处理方法
     *
     * @param view
     */
    public void OnClickAddHead(View view) {
        //启动图片获取界面
        AcquireImageVideoActivity.chooseImage(this, AcquireImageVideoActivity.IMAGE_HEAD, true);
    }

    /**
     * 发送验证码点击事件处理方法
     *
     * @param view
     */
    public void OnClickSendSmsCode(View view) {
        // The clicked view is kept so that the mark 3 success can run the resend countdown on this
        // same button.
        if (view instanceof TextView) {
            smsCodeBtn = (TextView) view;
        }
        phone = dataPhone.getText().toString();
        if (!StringUtil.isMobile(phone)) {
            showToast(getString(R.string.input_verify_phone_hint));
            return;
        }
        progressDialog.show();

        // Mark 4 checks the number first; the code itself is requested only from the mark 4
        // callbacks (success, or a confirmed 2005 failure).
        networkAPI.checkPhone(phone, 4, this);
    }

    /**
     * 活动返回数据处理方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AcquireImageVideoActivity.CHOOSE_IMAGE && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // The path of the returned URI becomes the avatar to upload on submit, replacing
                // any WeChat avatar path set in initData.
                headPath = data.getData().getPath();
                ImageCacheUtil.getInstance().getBitmapForUrl(data.getData().getPath(), false, dataHead);
            }
        }
    }

    /**
     * 网络请求成功处理方法
     *
     * @param response    返回数据基类
     * @param serviceCode 接口编号
     * @param requestMark 请求标志
     */
    @Override
    public void onRequestSucceed(BaseResponse response, String serviceCode, int requestMark) {
        super.onRequestSucceed(response, serviceCode, requestMark);
        // Each case matches the final int passed to a networkAPI call in this class: 0 upload, 1
        // phone profile, 2 WeChat profile, 3 SMS send, 4 phone check.
        switch (requestMark) {
            case 0:
                if (response != null && response instanceof UpLoadResponse) {
                    UpLoadResponse upLoadResponse = (UpLoadResponse) response;
                    // The profile request is sent only when the body carries a URL; otherwise this
                    // case ends without a further call.
                    if (upLoadResponse.getBody() != null && upLoadResponse.getBody().getUrl() != null) {
                        // The local record gets the full URL, while the server profile call below
                        // gets the relative path from the same body.
                        if (userInfo != null) {
                            userInfo.setHead_pic(upLoadResponse.getBody().getUrl());
                            dataBaseFactory.insert(userInfo);
                        }
                        if (type == PHONE_REGISTER)
                            networkAPI.perfectMyData(upLoadResponse.getBody().getRelative_path(), name, sex, DeviceInfoUtil.getVersionCode(this), 1, this);
                        else {
                            // The cached WeChat avatar file is deleted once the upload has
                            // succeeded. The failure branch deletes it too.
                            if (wxUserInfo != null) {
                                ImageCacheUtil.getInstance().deleteFile(
                                        ImageCacheUtil.getInstance().getPathForImageUrl(wxUserInfo.getHeadimgurl(), false));
                            }
                            networkAPI.wechatPerfectMyData(openId, upLoadResponse.getBody().getRelative_path(), name, sex, phone, StringUtil.encryptMD5(password), smsCode, DeviceInfoUtil.getVersionCode(this), 2, this);
                        }
                    }
                }
                break;
            case 1:
            case 2:
                // The user is saved only when the body is a LoginResponse, but success is shown
                // and the screen finishes either way.
                if (response != null && response instanceof LoginResponse) {
                    LoginResponse login = (LoginResponse) response;
                    QiangFangApplication.setUserInfo(login.getBody());
                    // Deleting every UserInfo row before the insert leaves exactly one stored
                    // user, the one just returned.
                    dataBaseFactory.deleteAll(UserInfo.class);
                    dataBaseFactory.insert(login.getBody());
                    // 存储电话号码
                    preferencesStore.put("phone_number_key", login.getBody().getPhone());
                    // 存储用户token
                    preferencesStore.put("user_token_key", login.getBody().getToken());

                }
                progressDialog.dismiss();
                showToast(getString(R.string.complete_data_save_success));
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                progressDialog.dismiss();
                // 提示验证码发送成功
                showToast(getString(R.string.smscode_send_success));
                // smsCodeBtn is the view saved in OnClickSendSmsCode.
                ViewGenerateOpeUtil.sendSmsWaiting(this, smsCodeBtn);
                break;
            case 4:
                // The phone check passed, so the code is requested with mark 3, reusing the phone
                // captured at click time.
                networkAPI.sendSms(phone, 1, 3, this);
                break;
        }

    }

    /**
     * 网络请求失败
     *
     * @param code        失败返回码
     * @param message     失败返回提示
     * @param serviceCode 接口编号
     * @param requestMark 请求标志
     */
    @Override
    public void onRequestFailure(int code, String message, String serviceCode, int requestMark) {
        super.onRequestFailure(code, message, serviceCode, requestMark);
        switch (requestMark) {
            // A failed upload does not stop submission: the profile is still saved, with a null
            // head path.
            case 0:
                if (type == PHONE_REGISTER)
                    networkAPI.perfectMyData(null, name, sex, DeviceInfoUtil.getVersionCode(this), 1, this);
                else {
                    if (wxUserInfo != null) {
                        ImageCacheUtil.getInstance().deleteFile(
                                ImageCacheUtil.getInstance().getPathForImageUrl(wxUserInfo.getHeadimgurl(), false));
                    }
                    networkAPI.wechatPerfectMyData(openId, null, name, sex, phone, StringUtil.encryptMD5(password), smsCode, DeviceInfoUtil.getVersionCode(this), 2, this);
                }
                break;
            // Code 2005 leads to a bind prompt; for any other code execution falls through into
            // default, because the only break in this case is inside the if.
            case 4:
                // 弹出绑定手机号提示框
                if (code == 2005) {
                    progressDialog.dismiss();
                    DialogUtil.generalDialog(this, getString(R.string.complete_data_phone_bind), null, getString(R.string.text_comfirm), getString(R.string.text_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming switches the form to binding an existing account:
                                    // the confirm field is hidden, so submit no longer compares
                                    // it, and the password hint asks for the login password. Then
                                    // the code is sent.
                                    if (v != null) {
                                        progressDialog.show();
                                        confirmPasswordLayout.setVisibility(View.GONE);
                                        dataPassword.setHint(getString(R.string.input_verify_login_password_hint));
                                        networkAPI.sendSms(phone, 1, 3, CompleteDataActivity.this);
                                    }
                                }
                            });
                    break;
                }
            // This path hides the progress dialog and shows the server message for marks 1 to 3
            // and for non-2005 phone-check failures.
            default:
                progressDialog.dismiss();
                showToast(message);
                break;
        }

    }
}
