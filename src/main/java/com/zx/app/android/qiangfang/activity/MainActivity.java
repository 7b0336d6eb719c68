/*
 * Hosts the app's four tabbed fragments, switching among them from a RadioGroup and creating each
 * on first use. Switching hides the previous fragment and shows the next one in a single
 * transaction. A static reference to the live instance lets static methods switch tabs or read the
 * city from elsewhere. Baidu location updates run between onResume and onPause and are passed to
 * the house-resource fragment. Push messages received through a local broadcast raise a
 * notification and mark the message tab with a red dot. Pressing Back twice within two seconds
 * ends the process.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.fragment.AccountFragment;
import com.zx.app.android.qiangfang.fragment.BaseFragment;
import com.zx.app.android.qiangfang.fragment.DemandFragment;
import com.zx.app.android.qiangfang.fragment.HouseResourceFragment;
import com.zx.app.android.qiangfang.fragment.SystemMessageFragment;
import com.zx.app.android.qiangfang.receiver.SysMsgBroadcastReceiver;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.Logger;
import com.zx.app.android.qiangfang.util.PreferencesStore;
import com.zx.app.android.qiangfang.view.MsgRedDotRadioButton;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
     * newer instance's reference is not wiped. The static tab methods do nothing while it is null.
     */
    private static MainActivity activity;
    private BaseFragment houseResource;
    private BaseFragment demandFragment;
    private BaseFragment systemMessage;
    private BaseFragment account;
    private BaseFragment currentFragment;
    private MsgRedDotRadioButton mainSystemmessage;
    private Toast mToast = null;
    /**
     * Set by the first Back press and reset by a timer after 2000 ms; a second press while it is
     * set exits.
     */
    private boolean isExit = false;

    /**
     * The current tab's order, from 1 to 4. It sets the slide direction: a switch counts as moving
     * left when the old order is greater than the new tab's.
     */
    private int pos = 1;
    private LocationClient mLocationClient = null;
    private LocationClientOption mClientOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);

        // The guide shows whenever no true flag is stored under the current version code's key, so
        // each new version can show it again.
        boolean isGuideClosed = (Boolean) PreferencesStore.getPreferencesStore(this).get(DeviceInfoUtil.getVersionCode(this), false);
        if (!isGuideClosed) {
            Intent intent = new Intent(this, GuideActivity.class);
            this.startActivity(intent);
        }
        init();
        registerReceiver();
    }

    private void init() {
        mLocationClient = new LocationClient(this.getApplicationContext());
        mLocationClient.registerLocationListener(locationListener);
        mClientOption = new LocationClientOption();
        // Requests GPS, a street address and bd09ll coordinates. The client starts in onResume and
        // stops in onPause.
        mClientOption.setOpenGps(true);
        mClientOption.setIsNeedAddress(true);
        mClientOption.setCoorType("bd09ll");
        mLocationClient.setLocOption(mClientOption);
        RadioGroup rgroup = findViewById(R.id.activity_main_tab);
        rgroup.setOnCheckedChangeListener(this);
        mainSystemmessage = findViewById(R.id.activity_main_systemmessage);
        // Must follow the assignment of the static activity field, because the method works
        // through that field. Checking the radio button fires onCheckedChanged, whose goFragment
        // call returns at once because the fragment is already current.
        toHouseResourceFragment();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here slides in from the right, including the guide screen.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("SYS_MSG_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(sysMsgBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sysMsgBroadcastReceiver);
    }

    protected void goFragment(BaseFragment fragment, boolean effectAnim, boolean isGoLeft) {

        // A null target, or the fragment already shown, makes the call a no-op, so repeated
        // selections do not repeat analytics or transactions.
        if (fragment == null || currentFragment == fragment) {
            return;
        }

        if (currentFragment != null) {
            MobclickAgent.onPageEnd(currentFragment.getClass().getSimpleName());
            // The outgoing fragment's analytics page is ended and it is told it went to the
            // background before the transaction is built.
            currentFragment.onBackground();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (effectAnim) {
            if (isGoLeft) {
                ft.setCustomAnimations(R.anim.anim_left_in, R.anim.anim_right_out);
            } else {
                ft.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
            }
        }
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
        // A fragment already added only gets onForeground; a new one is added to the container
        // instead and gets no onForeground call from here.
        if (fragment.isAdded()) {
            fragment.onForeground();
        } else {
            ft.add(R.id.activity_main_content, fragment);
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        currentFragment = fragment;
        // Allows state loss so a switch that happens after the activity state is saved does not
        // throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.activity_main_houseresource:
                if (houseResource == null) {
                    houseResource = new HouseResourceFragment();
                }
                goFragment(houseResource, true, true);
                pos = 1;
                break;
            case R.id.activity_main_demand:
                if (demandFragment == null) {
                    demandFragment = new DemandFragment();
                }
                // For example, coming from messages (pos 3) to demand gives 3 > 2, so the page
                // slides left; coming from houses (pos 1) gives a slide right. The houses tab
                // always slides left, and because pos never exceeds 4 the account tab always
                // slides right.
                goFragment(demandFragment, true, pos > 2);
                pos = 2;
                break;
            case R.id.activity_main_systemmessage:
                if (systemMessage == null) {
                    systemMessage = new SystemMessageFragment();
                }
                goFragment(systemMessage, true, pos > 3);
                pos = 3;
                if (mainSystemmessage.isShowRedDot()) {
                    ((SystemMessageFragment) systemMessage).refreshData();
                }
                mainSystemmessage.setShowRedDot(false);
                break;
            case R.id.activity_main_account:
                if (account == null) {
                    account = new AccountFragment();
                }
                goFragment(account, true, pos > 4);
                pos = 4;
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so super.onKeyUp never sees it.
            isIntercept = true;
            if (!isExit) {
                isExit = true;
                String msg = getString(R.string.main_double_click_exit);
                if (mToast == null) {
                    mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.cancel();
                    // Cancels the earlier toast before making a new one, so repeated first presses
                    // do not queue toasts.
                    mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                }
                mToast.show();

                final Timer tExit = new Timer();
                // The TimerTask runs on the Timer's own thread. It clears the flag after 2 seconds
                // and cancels the timer so the thread ends.
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false; // 取消退出
                        tExit.cancel();
                    }
                }, 2000); // 2秒后重置退出标志
            } else {
                // Sends the analytics session before the activity finishes and System.exit(0) ends
                // the whole process.
                MobclickAgent.onKillProcess(MainActivity.this);
                this.finish();
                System.exit(0);
            }
        }
        return isIntercept || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLocationClient.start();
        MobclickAgent.onResume(this);
        if (currentFragment != null) {
            currentFragment.onForeground();
        }

        // A push tap can store this flag. When it is set, the message tab is opened on resume and
        // the flag is cleared, so this happens only once.
        Boolean isXiaoMiPush = (Boolean) PreferencesStore.getPreferencesStore(this).get("xiaomi_push_key", false);
        if (isXiaoMiPush) {
            toSystemMessageFragment();
            PreferencesStore.getPreferencesStore(this).put("xiaomi_push_key", false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Location stops whenever the screen is paused and restarts in onResume.
        mLocationClient.stop();
        MobclickAgent.onPause(this);
        if (currentFragment != null) {
            currentFragment.onBackground();
        }
    }

    public static void toHouseResourceFragment() {
        if (activity != null) {
            if (activity.houseResource == null) {
                activity.houseResource = new HouseResourceFragment();
            }
            // Static tab switches use no animation and also update pos and the checked button. The
            // onCheckedChanged call this triggers returns early in goFragment, because the
            // fragment is already current.
            activity.goFragment(activity.houseResource, false, false);
            activity.pos = 1;
            ((RadioButton)activity.findViewById(R.id.activity_main_houseresource)).setChecked(true);
        }
    }

    public static void toSystemMessageFragment() {
        if (activity != null) {
            if (activity.systemMessage == null) {
                activity.systemMessage = new SystemMessageFragment();
            } else {
                ((SystemMessageFragment) activity.systemMessage).refreshData();
            }
            activity.goFragment(activity.systemMessage, false, false);
            activity.pos = 3;
            ((RadioButton)activity.findViewById(R.id.activity_main_systemmessage)).setChecked(true);
        }
    }

    public static void toDemandFragment() {
        if (activity != null) {
            if (activity.demandFragment == null) {
                activity.demandFragment = new DemandFragment();
            }
            activity.goFragment(activity.demandFragment, false, false);
            activity.pos = 2;
            ((RadioButton)activity.findViewById(R.id.activity_main_demand)).setChecked(true);
        }
    }

    public static String[] getCityLocation() {
        // Returns an array of two nulls until the house fragment exists. It needs a live activity,
        // because the static field is dereferenced without a check.
        return activity.houseResource != null ? ((HouseResourceFragment) activity.houseResource).getCityLocation() : new String[2];
    }

    public void OnClickTitleLeft(View v) {
        if (currentFragment != null) {
            currentFragment.OnClickTitleLeft(v);
        }
    }

    public void OnClickTitleRight(View v) {
        if (currentFragment != null) {
            currentFragment.OnClickTitleRight(v);
        }
    }

    /**
     * Stopping and then starting the client requests a fresh location fix.
     */
    public void reRefreshLocation() {
        mLocationClient.stop();
        mLocationClient.start();
    }

    protected BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                String city = location.getCity();
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                // Updates that arrive before the house fragment exists are dropped.
                if (houseResource != null)
                    ((HouseResourceFragment) houseResource).onReceiveLocation(city, latitude, longitude);
            }
        }
    };

    private SysMsgBroadcastReceiver sysMsgBroadcastReceiver = new SysMsgBroadcastReceiver() {

        @Override
        public void sysMsgReceive(MiPushMessage message) {
            Logger.i("消息列表页面", message.getContent());
            // Every received push goes straight to sendNotification with no filtering.
            sendNotification(message);
        }
    };

    public static boolean mainIsLiving(){
        return activity != null;
    }

    /**
     * Lights the message tab's red dot and posts a notification that opens the app's launch
     * activity with the message as an extra. The fixed ID 1 makes each push replace the previous
     * notification. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
     * its extras, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
     */
    private void sendNotification(MiPushMessage message) {

        mainSystemmessage.setShowRedDot(true);
        String title = message.getTitle();
        String content = message.getDescription();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.putExtra("key_message", message);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentText(content)
                .setWhen(System.currentTimeMillis());
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
    }
}
