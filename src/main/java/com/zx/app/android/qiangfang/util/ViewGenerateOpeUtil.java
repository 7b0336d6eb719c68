/*
 * Static helpers for screens: they build coloured tag labels into a container, load HTML into a
 * WebView after pointing its image links at locally cached files, place a phone call, watch the
 * SMS store for a code in parentheses, and run a per-second countdown that greys out a resend
 * button. The asynchronous helpers create Handlers on the calling thread, so their results and
 * countdown steps come back to the thread that started them. smsCodeListener returns its observer
 * so the caller can unregister it.
 */
package com.zx.app.android.qiangfang.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View生成操作
 */
public class ViewGenerateOpeUtil {
	
	/**
	 * 生成出售和出租的标记
	 * @param dm
	 * @param houseResourceTag 标签父View
	 * @param isBr false没有回车符
	 * @param tags
	 */
	public static void setHouseTag(DisplayMetrics dm,ViewGroup houseResourceTag,boolean isBr,String[] tags) {
		if(houseResourceTag == null){
			return;
		}
		// Old tags are removed before the empty check, so passing null or an empty array just
		// clears the container.
		houseResourceTag.removeAllViews();
		if(tags == null || tags.length<=0){
			return;
		}
		int padding = houseResourceTag.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_2);
		int margin = houseResourceTag.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_10);
		int color = houseResourceTag.getContext().getResources().getColor(R.color.house_resource_text_2_color);
		// isBr picks the larger text size and adds a top margin to each tag. setTextSize(float)
		// reads its argument as scaled pixels, so the pixel dimension is divided by density first.
		float textSize = houseResourceTag.getContext().getResources().getDimension(isBr?R.dimen.text_size_xhdp_16:R.dimen.text_size_xhdp_12)/dm.density;
		
		
		for (int i = 0; i < tags.length; i++) {
			TextView text = new TextView(houseResourceTag.getContext());
			text.setPadding(padding, padding, padding,padding);
			text.setText(tags[i]);
			text.setSingleLine();
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setTextColor(color);
			text.setTextSize(textSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0,isBr?margin:0, margin, 0);
			text.setLayoutParams(params);
			// Backgrounds cycle by index, so the fifth tag (i = 4) gets the first background
			// again.
			switch (i%4) {//四种背景
			case 0:
				text.setBackgroundResource(R.drawable.dxml_border_house_resource_tag_1);
				break;
			case 1:
				text.setBackgroundResource(R.drawable.dxml_border_house_resource_tag_2);
				break;
			case 2:
				text.setBackgroundResource(R.drawable.dxml_border_house_resource_tag_3);
				break;
			case 3:
				text.setBackgroundResource(R.drawable.dxml_border_house_resource_tag_4);
				break;
			}
			houseResourceTag.addView(text);
		}
	}

	/**
	 * 设置内容并缓存WevViewImage
	 * @param webView 显示内容的WebView
	 * @param webContent 内容
	 */
	public static void setCacheWebViewImage(final WebView webView,final String webContent) {
		if(webContent == null){
			return ;
		}
		if(!ImageCacheUtil.isCanUseSdCard()){
			webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
			return;
		}
		//获取图片url
		final List<String> urls = new ArrayList<String>();
		// A link is closed by the character before it, so the search starts at 1: a link at
		// index 0 has none and stays as it is.
		int start = 1;
		do{
			start = webContent.indexOf("http://", start);
			if(start==-1){
				break;
			}
			int end = webContent.indexOf(webContent.substring(start-1,start), start);
			if(end==-1){
				break;
			}
			String suburl = webContent.substring(start, end);
			urls.add(suburl);
			start = end;
		}while (true);
		
		if(urls.size() == 0){
			webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
			return ;
		}
		
		// Counts one message per callback. When the count reaches the number of links, it replaces
		// each successfully cached URL with a file URI to its cached path and loads the rewritten
		// HTML. The content field keeps the replacements made so far.
		final Handler handler = new Handler(){
			private int count = 0;
			private List<String> successUrl = new ArrayList<String>();
			
			private String content = webContent;
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				count++;
				
				if(msg.what == 1){
					successUrl.add(msg.obj.toString());
				}
				if(count == urls.size()){
					for (String url : successUrl) {
						String path = ImageCacheUtil.getInstance().getPathForImageUrl(url,true);
						if(path != null){
							File file = new File(path);
							String filePath = Uri.fromFile(file).toString();
							content = content.replace(url, filePath);
						}
					}
					webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
			}
		};
		
		for (String url : urls) {
			ImageCacheUtil.ImageCacheUtilCallBack callBack = new ImageCacheUtil.ImageCacheUtilCallBack() {
				
				@Override
				public void callBackBitmap(Bitmap bitmap, int step) {
					if(step==0){
						handler.sendEmptyMessage(0);
					}
					if (bitmap != null) {
						handler.sendMessage(handler.obtainMessage(1, url));
					}
				}
			};
			ImageCacheUtil.getInstance().getBitmapForUrl(url, callBack);
		}
	}
	
	//<editor-fold desc="拨打电话">
	
	/**
	 * 拨打电话
	 * @param context
	 * @param url
	 */
	public static void toDialCallPhone(Context context,String url){
		// ACTION_CALL dials at once instead of opening the dialer, which on Android needs the
		// CALL_PHONE permission.
		Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + url));
		context.startActivity(dialIntent);
	}
	//</editor-fold>
	
	//<editor-fold desc="短信监听">
	/**
	 * 短信验证码监听
	 * @param context
	 * @param listener
	 * @return
	 */
	public static ContentObserver smsCodeListener(final Context context,final SmsCodeCallBack listener){
		String sms_uri_all = "content://sms/"; 
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Uri.parse(sms_uri_all);
		
		ContentObserver contentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				String smsCode = getSmsAuthCode(context);
				if(listener!=null && smsCode!=null){
					listener.smsCode(smsCode);
				}
			}
		};
		contentResolver.registerContentObserver(uri, true, contentObserver);
		return contentObserver;
	}
	
	/**
	 * 获取最新的验证码
	 * @param context
	 * @return
	 */
    private static String getSmsAuthCode(Context context){
		String authCode = null;
		String sms_uri_all = "content://sms/"; 
		String[] projection = new String[] { "body"};
		// The sort order carries a limit clause, so at most the newest message's body is read.
		Cursor cursor = context.getContentResolver().query(Uri.parse(sms_uri_all), projection, null, null,
				"date desc limit 0,1 ");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				authCode = findVerificationCode(body);
			}
			cursor.close();
		}
		return authCode;
	}
	
	/**
	 * 查找验证码
	 * @param content
	 * @return
	 */
	private static String findVerificationCode(String content){
		if(content == null){
			return null;
		}
		StringBuffer con = new StringBuffer(content);
		StringBuffer verificationCode = new StringBuffer();
		
		// Only digits inside parentheses are kept, joined across groups: "code (12 34) and (5)"
		// gives "12345". Text with no digit inside parentheses gives null.
		boolean isContinuous = false;// 判断是否在括号内
		for (int i = 0; i < con.length(); i++) {
			char ch = con.charAt(i);
			if (ch == '(') {
				isContinuous = true;
			}
			if (ch == ')') {
				isContinuous = false;
			}
			if (isContinuous) {
				if ('0' <= ch && ch <= '9') {
					verificationCode.append(ch);
				}
			}
		}
		if (verificationCode.length()==0) {
			return null;
		} else {
			return verificationCode.toString();
		}
	}
	//</editor-fold>
	
	
	//<editor-fold desc="验证码计时">
	
	/**
	 * 运行每秒减一
	 * @param seconds
	 * @param callBack
	 */
	public static void runSeconds(final int seconds,final RunSecondsCallBack callBack){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(callBack != null){
						callBack.start();
					}
					break;
				case 1:
					if(callBack != null){
						callBack.runSeconds(msg.arg1);
					}
					break;
				case 2:
					if(callBack != null){
						callBack.stop();
					}
					break;
				default:
					break;
				}
			}
		};
		// Message 0 runs start on the handler's thread before the worker's first tick.
		handler.sendMessage(handler.obtainMessage(0,0,0));
		ThreadExecutorUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Counts from seconds down to 0 inclusive, sending one message a second, then
				// sends stop. For 120 the callback sees 120, 119, … 0 over about 121 seconds.
				int since =seconds;
				do {
					handler.sendMessage(handler.obtainMessage(1,since, 0));
					ThreadExecutorUtil.sleep(1000);
				} while (--since >=0);
				handler.sendMessage(handler.obtainMessage(2,0,0));
			}
		});
	}
	
	/**
	 * 短信等待时间显示
	 * @param context
	 * @param btn
	 */
	public static void sendSmsWaiting(final Context context,final TextView btn) {
		if(btn==null){
			return;
		}
		// start shows 120 directly, matching the first runSeconds tick. The button stays
		// unclickable until stop restores its text, background and clickability.
		runSeconds(120,new RunSecondsCallBack() {
			@Override
			public void stop() {
				btn.setText(context.getResources().getString(R.string.account_register_get_sms_code));
				btn.setBackgroundResource(R.drawable.btn_pure_green_fillet);
				btn.setClickable(true);
			}
			
			@Override
			public void start() {
				btn.setText(context.getResources().getString(R.string.account_register_retget_sms_code)+"120");
				btn.setBackgroundResource(R.drawable.dxml_pure_gray_fillet);
				btn.setClickable(false);
			}
			
			@Override
			public void runSeconds(int seconds) {
				btn.setText(context.getResources().getString(R.string.account_register_retget_sms_code)+seconds);
			}
		});
	}
	

	/**短信验证码接口*/
	public interface SmsCodeCallBack{
		public void smsCode(String code);
	}
	
	/**计时回调接口*/
	public interface RunSecondsCallBack{
		public void start();
		public void runSeconds(int seconds);
		public void stop();
	}
	//</editor-fold>
}
