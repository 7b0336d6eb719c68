/*
 * Shows a full-screen share menu and sends a web page link to WeChat chat, WeChat timeline, QQ
 * friends or Qzone. The link carries a title, summary, target URL and picture. All state is
 * static: one WeChat API handle, one lazily created Tencent instance, the single popup, and a map
 * from each activity to its share-result receiver. WeChat results arrive by local broadcast, so
 * registerWechatShareCallBack must run before sharing and the unregister call when the activity
 * goes away. QQ results come back through an IUiListener that toasts directly. When no image URL
 * is given, the app icon is written to external storage and that file is used as the picture.
 */
package com.zx.app.android.qiangfang.share;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.BaseActivity;
import com.zx.app.android.qiangfang.receiver.WXShareEntryBroadcastReceiver;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.wxapi.WXEntryUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：分享工具类
 */
public class ShareUtil {

    /**
     * Refetched from WXEntryUtil on every WeChat share, so it holds the last handle obtained.
     */
    protected static IWXAPI mIWXAPI;
    /**
     * Created on the first QQ or Qzone share and reused by both afterwards.
     */
    protected static Tencent mTencent;

    /**
     * Only one share popup is tracked; showShareDialog checks it to toggle the menu, and each
     * button dismisses it before acting.
     */
    protected static PopupWindow popupWindow;

    /**
     * 微信分享广播
     */
    protected static Map<BaseActivity, WXShareEntryBroadcastReceiver> shareEntryBroadcastReceivers = new HashMap<BaseActivity, WXShareEntryBroadcastReceiver>();

    /**
     * 微信分享回调注册
     */
    public static void registerWechatShareCallBack(final BaseActivity context) {

        // One receiver per activity, kept in the map so the unregister call can find the same
        // instance.
        WXShareEntryBroadcastReceiver shareEntryBroadcastReceiver = new WXShareEntryBroadcastReceiver(context);
        shareEntryBroadcastReceivers.put(context, shareEntryBroadcastReceiver);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("WX_SHARE_BROADCAST_ACTION");
        // Registered with the local broadcast manager, so it hears only WX_SHARE_BROADCAST_ACTION
        // broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(shareEntryBroadcastReceiver, myIntentFilter);

    }

    /**
     * 微信分享回调注销
     */
    public static void unregisterWechatShareCallBack(final BaseActivity context) {

        // Removing before unregistering means a second call for the same activity finds null and
        // does nothing.
        WXShareEntryBroadcastReceiver shareEntryBroadcastReceiver = shareEntryBroadcastReceivers.remove(context);
        if (shareEntryBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(shareEntryBroadcastReceiver);
        }
    }

    /**
     * 分享popupWindow
     *
     * @param context
     * @param title
     * @param content
     * @param target_url
     * @param image_url
     */
    public static void showShareDialog(View view, final BaseActivity context, final String title, final String content, final String target_url,
                                       final String image_url) {
        // image_url may be null or empty; only title, content and target_url are required.
        if (title == null || content == null || target_url == null) {
            context.showToast("数据不能为空！");
            return;
        }
        // A visible popup makes this call act as a toggle: it closes the menu and returns without
        // building a new one.
        if (popupWindow != null &&popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The layout must contain the four share buttons and the root id used below.
        View popView = View.inflate(context, R.layout.dialog_share_layout, null);

        popView.findViewById(R.id.dialog_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            /**
             * 分享到微信好友
             */
            @Override
            public void onClick(View v) {
                if (popupWindow != null &&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // true selects a WeChat chat session in shareToWechat.
                shareToWechat(true, context, title, content, target_url, image_url);
            }
        });

        popView.findViewById(R.id.dialog_share_wechat_friend_circle).setOnClickListener(new View.OnClickListener() {
            /**分享到微信朋友圈*/
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // false selects the WeChat timeline.
                shareToWechat(false, context, title, content, target_url, image_url);
            }
        });

        popView.findViewById(R.id.dialog_share_qq_qzone).setOnClickListener(new View.OnClickListener() {
            /**分享到qq空间*/
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                shareToQzone(context, title, content, target_url, image_url);
            }
        });

        popView.findViewById(R.id.dialog_share_qq_friend).setOnClickListener(new View.OnClickListener() {
            /**分享到qq好友*/
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                shareToQQ(context, title, content, target_url, image_url);
            }
        });

        // Clicks on the background layout close the menu without sharing.
        popView.findViewById(R.id.dialog_share_layout).setOnClickListener(new View.OnClickListener() {
            /**隐藏popupWindow*/
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // Full width and height, anchored below the given view with no offset; the new instance
        // replaces the static reference used by the toggle check.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 微信分享（分享网页）
     *
     * @param isWXFriend
     * @param context
     * @param title
     * @param content
     * @param target_url
     * @param image_url
     */
    public static void shareToWechat(final boolean isWXFriend, final BaseActivity context, final String title, final String content, final String target_url,
                                     final String image_url) {
        mIWXAPI = WXEntryUtil.getIWXAPI(context);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = target_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        ImageCacheUtil cacheUtil = ImageCacheUtil.getInstance();
        // With a URL, the thumbnail is read from the image cache path for it. Without one, the app
        // icon file is decoded and drawn over white.
        if (image_url != null && image_url.length() > 0) {
            msg.setThumbImage(cacheUtil.getBitmapForFile(cacheUtil.getPathForImageUrl(image_url, true), 0, 0));
        } else {
            // Decoding as ARGB_8888 keeps the icon's transparency for drawBg4Bitmap, which fills
            // it with white.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // If the logo file cannot be written, resourceImageToFile returns the empty or null
            // input. decodeFile then gives null, drawBg4Bitmap returns null, and the message
            // carries no thumbnail.
            msg.setThumbImage(drawBg4Bitmap(Color.WHITE, BitmapFactory.decodeFile(resourceImageToFile(context, image_url), options)));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends to a chat; WXSceneTimeline posts to the friends timeline.
        req.scene = isWXFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // Only sends the request; the outcome comes back later through the share broadcast, not
        // through this call.
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享到qq空间
     *
     * @param context
     * @param title
     * @param content
     * @param target_url
     * @param image_url
     */
    public static void shareToQzone(final BaseActivity context, final String title, final String content, final String target_url, final String image_url) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", target_url);
        // Qzone takes a list of images, here just one: the given URL or, when it is empty, the
        // saved app icon path.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(resourceImageToFile(context, image_url));
        params.putStringArrayList("imageUrl", imageUrls);
        // Created lazily and shared with shareToQQ, so whichever share runs first creates it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        // The listener toasts cancel, success or failure on the activity passed in.
        mTencent.shareToQzone(context, params, new IUiListener() {
            public void onCancel() {

                context.showToast(context.getString(R.string.account_share_cancel));
            }

            public void onComplete(Object arg0) {

                context.showToast(context.getString(R.string.account_share_success));
            }

            @Override
            public void onError(UiError arg0) {

                context.showToast(context.getString(R.string.account_share_fail));
            }
        });

    }

    /**
     * 分享到QQ好友
     *
     * @param context
     * @param title
     * @param content
     * @param target_url
     * @param image_url
     */
    public static void shareToQQ(final BaseActivity context, final String title, final String content, final String target_url,
                                 final String image_url) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", target_url);
        // QQ takes a single image string rather than a list; an empty URL becomes the icon file
        // path.
        params.putString("imageUrl", resourceImageToFile(context, image_url));
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("cflag", 2);
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        // Same three toasts as the Qzone listener.
        mTencent.shareToQQ(context, params, new IUiListener() {
            public void onCancel() {

                context.showToast(context.getString(R.string.account_share_cancel));
            }

            public void onComplete(Object arg0) {

                context.showToast(context.getString(R.string.account_share_success));
            }

            @Override
            public void onError(UiError arg0) {

                context.showToast(context.getString(R.string.account_share_fail));
            }
        });

    }

    /**
     * 未提供图片时，将应用图标保存到外部存储并返回其路径
     */
    private static String resourceImageToFile(BaseActivity context, String image_url) {
        // Only a null or empty URL is replaced; any other value is returned unchanged.
        if (image_url == null || image_url.length() == 0) {
            // Fixed path under external storage, so the icon is written once and later shares
            // reuse the existing file.
            File file = new File(Environment.getExternalStorageDirectory(), ".QiangFang/logo.png");
            try {
                if (file.exists()) {
                    image_url = file.getPath();
                } else {
                    // Parent directories must exist before the file can be created.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // PNG keeps the icon's transparency; for this lossless format the quality
                    // value 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    image_url = file.getPath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image_url;
    }

    /**
     * 绘制图像透明背景图片
     *
     * @param color
     * @return
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap originBitmap) {
        // Nothing decoded (e.g. a logo file that could not be written or read) gives no picture.
        if (originBitmap == null) {
            return null;
        }
        // The paint's color matters only for the background rectangle drawn first.
        Paint paint = new Paint();
        paint.setColor(color);
        // Same size and config as the source. The color rectangle is drawn first, so transparent
        // pixels of the source end up in that color, for example white for a WeChat thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(),
                originBitmap.getHeight(), originBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, originBitmap.getWidth(), originBitmap.getHeight(), paint);
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        return bitmap;
    }

}
