/*
 * Base for the app's screens: it reports page start and end to MobclickAgent from onResume and
 * onPause, pairs activity switches with slide animations, keeps one toast on screen at a time, and
 * fills the shared title bar. The title helpers look up title_left_tv, title_middle_tv and
 * title_right_tv in the current content view, so they work only after setContentView with a layout
 * holding those ids.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.Constants;

public class BaseActivity extends Activity implements Constants {

	/**
	 * Simple name of the concrete subclass, e.g. "CitySelectActivity" rather than "BaseActivity".
	 */
	protected String TAG = getClass().getSimpleName();
	protected Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the subclass's simple name, so each screen is reported separately.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Forward moves slide the new screen in from the right while this one leaves to the left;
		// finish() plays the mirrored pair, so going back looks reversed.
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * Plays the backward pair for a forward move.
	 */
	public void startActivityReverseAnim(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	public void startActivityForResultReverseAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	public void startActivityNoAnim(Intent intent) {
		super.startActivity(intent);
	}

	public void startActivityForResultNoAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	/**
	 * Plays the forward pair while closing, the mirror of finish().
	 */
	public void finishReverseAnim() {
		super.finish();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	public void finishNoAnim() {
		super.finish();
	}

	/**
	 * Empty by default; subclasses override these to react to the title buttons, e.g. by calling
	 * finish().
	 */
	public void OnClickTitleLeft(View v) {

	}

	public void OnClickTitleRight(View v) {

	}

	public void showToast(int msg) {
		showToast(getResources().getString(msg));
	}

	public void showToast(String msg) {
		// Cancelling the previous toast makes quick messages replace one another instead of
		// queueing.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void setTitleLeftDrawable(int id) {
		TextView tv = findViewById(R.id.title_left_tv);
		tv.setVisibility(View.VISIBLE);
		// Clears the text so the background drawable alone forms the button.
		tv.setText("");
		tv.setBackgroundResource(id);
	}

	public void setTitleLeftTextAndDrawable(int textId, int drawableId) {
		TextView tv = findViewById(R.id.title_left_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getResources().getString(textId));
		tv.setBackgroundResource(drawableId);
	}

	public void setTitleLeft(int id) {
		setTitleLeft(getResources().getString(id));
	}

	public void setTitleLeft(String text) {
		setTitleLeft(0, text, 0);
	}

	public void setTitleLeft(int drawableIdLeft, int textId, int drawableIdRight) {
		setTitleLeft(drawableIdLeft, getResources().getString(textId), drawableIdRight);
	}

	public void setTitleLeft(int idLeft, String text, int idRight) {
		TextView tv = findViewById(R.id.title_left_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		// The transparent background removes one set earlier by setTitleLeftDrawable.
		tv.setBackgroundColor(Color.TRANSPARENT);
		Drawable left = null;
		// An id of 0 or less means no drawable on that side; e.g. setTitleLeft(String) passes 0
		// and 0, so only text shows.
		if (idLeft > 0) {
			left = getResources().getDrawable(idLeft);
		}
		Drawable right = null;
		if (idRight > 0) {
			right = getResources().getDrawable(idRight);
		}

		// setCompoundDrawables draws with the bounds already on each drawable, so each gets its
		// intrinsic size here.
		if (left != null) {
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		}
		if (right != null) {
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		}
		tv.setCompoundDrawables(left, null, right, null);
	}

	public void setTitleMiddleDrawable(int id) {
		TextView tv = findViewById(R.id.title_middle_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText("");
		tv.setBackgroundResource(id);
	}

	public void setTitleMiddle(int id) {
		setTitleMiddle(getResources().getString(id));
	}

	public void setTitleMiddle(String text) {
		TextView tv = findViewById(R.id.title_middle_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		tv.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setTitleRightDrawable(int id) {
		TextView tv = findViewById(R.id.title_right_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText("");
		// The drawable sits in the left compound slot of the right title view.
		Drawable left = getResources().getDrawable(id);
		if (left != null) {
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		}
		tv.setCompoundDrawables(left, null, null, null);
	}

	public void setTitleRight(int id) {
		setTitleRight(getResources().getString(id));
	}

	public void setTitleRight(String text) {
		TextView tv = findViewById(R.id.title_right_tv);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		// Removes any drawable placed by setTitleRightDrawable.
		tv.setCompoundDrawables(null, null, null, null);
	}

}
