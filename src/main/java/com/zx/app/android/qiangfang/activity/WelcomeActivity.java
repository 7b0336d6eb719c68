/*
 * Shows the splash screen, waits at least a second, then checks the device, sets up analytics and
 * WeChat, and sends the startup requests. Each reply, success or failure, increments networkAccess
 * through judgeNetWorkEnd. MainActivity opens when the count reaches networkAllCount (5, or 4 once
 * device info has been uploaded), unless an update dialog is active. The app-info reply caches
 * AppInfo and runs checkUpdate; its dialog callback clears isUpdate and opens MainActivity itself
 * if every reply is already in, or ends the process when a forced update fails or is declined. If
 * MainActivity is already alive, no requests are sent.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.model.DictInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.GetAppInfoResponse;
import com.zx.app.android.qiangfang.net.response.GetAreaResponse;
import com.zx.app.android.qiangfang.net.response.GetDictResponse;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.VersionUpdateUtil;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorMethodCallBack;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;
import com.zx.app.android.qiangfang.wxapi.WXEntryUtil;

import java.util.List;

public class WelcomeActivity extends BaseHttpActivity{
    /**
     * Reset to 0 before requestNet and compared for equality with networkAllCount, so navigation
     * from the count happens only at the exact final reply.
     */
    protected int networkAccess = 0;//统计网络请求是否完成
    /**
     * Number of replies to wait for; requestNet sets it to 5 or 4 to match the requests it sends.
     */
    protected int networkAllCount = 5;//需要完成的网络请求个数

    private AppInfo appInfo;//用作保存更新信息
    /**
     * While true, judgeNetWorkEnd does not navigate and the update dialog callback takes over.
     */
    private boolean isUpdate = false;//是否进入了更新流程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Runs the method named "waiting" through ThreadExecutorUtil and calls init from its
        // callback, so init follows the one-second pause.
        ThreadExecutorUtil.getInstance().executorMethod(new ThreadExecutorMethodCallBack() {
            @Override
            public void callBack(String methodName, Object object) {
                init();
            }
        }, this, "waiting");

    }

    /**
     * 等待方法，用来保证欢迎页面至少停留在1000毫秒时间
     */
    protected void waiting(){
        ThreadExecutorUtil.sleep(1000);
    }

    private void init(){
        // On an unsupported device, the dialog's button finishes the activity and nothing else is
        // initialized.
        if(checkSystemConfiguration()){
            getIntentData();
            //友盟统计相关初始化
            AnalyticsConfig.enableEncrypt(true);
            MobclickAgent.updateOnlineConfig(this);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setSessionContinueMillis(10000L);
            //微信注册
            WXEntryUtil.registerApp(this);
            //请求网络数据
            networkAccess = 0;
            requestNet();
        }
    }

    private void getIntentData(){
        MiPushMessage message = (MiPushMessage)getIntent().getSerializableExtra("key_message");
        if(message != null){
            // Records on each start whether the launch carried a push message under "key_message".
            preferencesStore.put("xiaomi_push_key", true);
        }else{
            preferencesStore.put("xiaomi_push_key", false);
        }
    }

    private boolean checkSystemConfiguration(){
        String title = getString(R.string.welcome_device_not_support);
        String hint = getString(R.string.welcome_device_support_instructions);
        //检测系统版本
        boolean isSDK = Build.VERSION.SDK_INT>=Build.VERSION_CODES.ECLAIR_MR1;
        boolean isWidthPixels = getResources().getDisplayMetrics().widthPixels>=320;
        boolean isHeightPixels = getResources().getDisplayMetrics().heightPixels>=600;
        boolean isDensityDpi = getResources().getDisplayMetrics().densityDpi>=160;
        // Any one failing condition shows the dialog: API level below ECLAIR_MR1, width under 320
        // px, height under 600 px, or density under 160 dpi.
        if(!isSDK||!isWidthPixels|| !isHeightPixels||!isDensityDpi){
            DialogUtil.generalDialog(this, title,hint, getString(R.string.text_comfirm), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            return false;
        }
        return true;
    }
    /**
     * 请求网络数据
     */
    private void requestNet(){
        // An already-running MainActivity is opened without animation and no requests are sent.
        if(MainActivity.mainIsLiving()){
            toMainNoAnim();
        }else{
            // Device info is uploaded only until mark 1 succeeds and stores "driver_info_key"; a
            // first launch waits for marks 1 to 5, and later launches wait for marks 2 to 5.
            if(!(boolean)preferencesStore.get("driver_info_key", false)){
                networkAllCount = 5;
                networkAPI.userDeviceInfoUpload(DeviceInfoUtil.getDeviceInfo(this),1,this);
            }else{
                networkAllCount = 4;
            }
            networkAPI.getAppInfo(2, this);
            // The stored dict and area times are sent as they are, or null when none is stored.
            networkAPI.getDict((String)preferencesStore.get("dict_time_key",null), 3,this);
            networkAPI.getArea((String)preferencesStore.get("area_time_key",null),4,this);
            networkAPI.setDriverToken(QiangFangApplication.getImei(), 5, this);
        }
    }

    @Override
    public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
        super.onRequestSucceed(data, requestType, requestMark);
        switch (requestMark){
            case 1:
                //上传设备信息成功，且下次无需再上传
                preferencesStore.put("driver_info_key", true);
                break;
            case 2:
                //请求APP信息成功
                if(data != null){
                    GetAppInfoResponse response = (GetAppInfoResponse)data;
                    appInfo = response.getBody();
                    // Replaces the cached AppInfo asynchronously; this is the row RegisterActivity
                    // reads for the agreement URL, and appInfo keeps the body for checkUpdate.
                    dataBaseFactory.deleteAllAsync(null,AppInfo.class);
                    dataBaseFactory.insertAsync(null, response.getBody());
                    checkUpdate();
                }
                break;
            case 3:
                //请求字典成功
                if(data != null){
                    GetDictResponse response = (GetDictResponse)data;
                    // An empty or missing list keeps the dictionary cached earlier instead of
                    // wiping it.
                    if(response.getBody() != null && response.getBody().size() > 0){
                        dataBaseFactory.deleteAllAsync(null,DictInfo.class);
                        dataBaseFactory.insertListAsync(null, (List) response.getBody());
                    }
                }
                break;
            case 4:
                //请求地区成功
                if(data != null){
                    GetAreaResponse response = (GetAreaResponse)data;
                    if(response.getBody() != null && response.getBody().size() > 0){
                        dataBaseFactory.deleteAllAsync(null, AreaInfo.class);
                        dataBaseFactory.insertListAsync(null, (List) response.getBody());
                    }
                }
                break;
            case 5:
                //设置token成功
                preferencesStore.put("driver_token_key", true);
                break;
        }
        // Runs for every mark, null data included, so each reply counts once.
        judgeNetWorkEnd();
    }

    @Override
    public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
        super.onRequestFailure(error, errorMsg, requestType, requestMark);
        showToast(errorMsg);
        // Failures count too, so a failed request cannot hold the splash screen; its error is only
        // shown as a toast.
        judgeNetWorkEnd();
    }

    /**
     * 判断网络是否全部请求完成
     */
    private void judgeNetWorkEnd(){
        networkAccess++;
        // Example: with 4 expected, the fourth reply opens MainActivity, but only if isUpdate is
        // false; otherwise the count has already passed and the dialog callback must do the
        // navigation.
        if(networkAccess == networkAllCount && !isUpdate){
            toMain();
        }
    }

    private void toMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finishNoAnim();
    }

    private void toMainNoAnim(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivityNoAnim(intent);
        finishNoAnim();
    }

    /**
     * 更新检测
     */
    private void checkUpdate(){
        //检测是否有更新
        if(appInfo == null){
            return;
        }
        String title = getString(R.string.welcome_version_update);
        String content = appInfo.getVersion_note();
        // A missing version note falls back to the forced or optional prompt, chosen by whether
        // getIs_must is non-zero.
        if(content == null){
            if(appInfo.getIs_must() != 0){
                content = getString(R.string.update_forced_update_prompt);
            }else{
                content = getString(R.string.update_noforced_update_prompt);
            }
        }
        final boolean isMust = appInfo.getIs_must() != 0;
        // isUpdate takes the return value of VersionUpdateUtil.checkUpdate, and the listener
        // reacts to the which codes it reports.
        isUpdate = VersionUpdateUtil.checkUpdate(this, appInfo.getVersion_code(), appInfo.getFile_url(), title, content, isMust, isMust,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing isUpdate lets judgeNetWorkEnd navigate when the remaining replies
                // arrive; if they have all arrived, navigation happens here instead.
                if(which == 1){
                    //点击了"立刻下载"
                    isUpdate = false;
                    if(networkAccess == networkAllCount){
                        toMain();
                    }
                }
                // Postponing counts only for optional updates; for a forced one isUpdate stays
                // set.
                if(which == 2 && !isMust){
                    //点击了"稍后在说"
                    isUpdate = false;
                    if(networkAccess == networkAllCount){
                        toMain();
                    }
                }
                if(which == 3){
                    //下载失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.update_down_fail));
                        }
                    });
                    if(isMust){
                        //提示显示后强制退出
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 2000);
                    }
                }
                if(which == 4){
                    //点击了"退出应用"
                    if(isMust){
                        System.exit(0);
                    }
                }
            }
        });
    }
}
