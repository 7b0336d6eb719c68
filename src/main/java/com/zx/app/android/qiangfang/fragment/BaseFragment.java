/*
 * Base fragment that logs each lifecycle callback shown under the subclass's simple class name,
 * launches activities with a fixed slide transition (forward, reverse or none), and offers
 * keyboard hiding, a single replaceable toast and setters for a three-slot title bar. TAG is
 * filled in onAttach, so anything logged before attach carries an empty tag. The title setters
 * look their views up in mRoot, which subclasses must set to a view holding title_left_tv,
 * title_middle_tv and title_right_tv before calling any of them.
 */
package com.zx.app.android.qiangfang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.Logger;

public abstract class BaseFragment extends Fragment {
	/** Tag */
	public String TAG = "";

	/**
	 * Root view searched by every title setter; while it is null those setters throw
	 * NullPointerException.
	 */
	protected View mRoot;

	/**
	 * Last toast built by showToast, kept so the next call can cancel it before showing a new one.
	 */
	protected Toast mToast;

	/**
	 * 当进入后台时执行
	 */
	public void onBackground() {
		Logger.v(TAG, "onBackground");
	}

	/**
	 * 当进入前台 执行
	 */
	public void onForeground() {
		Logger.v(TAG, "onForeground");
	}

	@Override
	public void onAttach(Activity activity) {
		// Set before the first log call so onAttach and every later callback log under the
		// subclass name instead of an empty tag.
		TAG = this.getClass().getSimpleName();
		Logger.v(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.v(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.v(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Logger.v(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.v(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.v(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.v(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger.v(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.v(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Logger.v(TAG, "onDetach");
		super.onDetach();
	}

	/**
	 * 重写startActivity方法：添加切换动画
	 */
	public void startActivity(Intent intent) {
		// Launches through the host activity so that overridePendingTransition, which applies to
		// that activity's next transition, follows directly; getActivity() is null once detached,
		// so calling this then throws.
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out); // 切换动画
	}

	/**
	 * 重写startActivityForResult方法：添加切换动画
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		// Goes through Fragment.startActivityForResult so the result is delivered to this
		// fragment's onActivityResult; the transition is still set on the host activity.
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out); // 切换动画
	}

	/**
	 * 编写startActivity方法：添加切换动画
	 */
	public void startActivityReverseAnim(Intent intent) {
		getActivity().startActivity(intent);
		// Uses the left_in/right_out pair instead of the forward right_in/left_out pair.
		getActivity().overridePendingTransition(R.anim.anim_left_in,
				R.anim.anim_right_out); // 切换动画
	}

	/**
	 * 编写startActivityForResult方法：添加切换动画
	 */
	public void startActivityForResultReverseAnim(Intent intent,
			int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.anim_left_in,
				R.anim.anim_right_out); // 切换动画
	}

	/**
	 * 编写startActivity方法：没有动画
	 */
	public void startActivityNoAnim(Intent intent) {
		// No overridePendingTransition call, so the system's default transition applies.
		getActivity().startActivity(intent);
	}

	/**
	 * 编写startActivityForResult方法：没有动画
	 */
	public void startActivityForResultNoAnim(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.v(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void closeKeyboard() {
		// 隐藏键盘及焦点
		Activity act = getActivity();
		// Does nothing when detached or when no view in the activity has focus.
		if (act != null) {
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 查找焦点
			View view = act.getCurrentFocus();
			if (view != null) {
				IBinder binder = view.getWindowToken();
				// 清除焦点
				view.clearFocus();
				// 隐藏键盘
				if (binder != null) {
					// Flags 0 leaves out HIDE_IMPLICIT_ONLY, so the keyboard is hidden even if it
					// was opened explicitly.
					imm.hideSoftInputFromWindow(binder, 0);
				}
			}
		}
	}

	protected void showToast(String msg) {
		// Both branches build a fresh toast from the current activity; the else branch first
		// cancels the previous one so a quick second message replaces the first instead of queuing
		// behind it. When detached it returns without showing anything.
		if (mToast == null) {
			Activity act = getActivity();
			if (act == null) {
				return;
			}
			mToast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
		} else {
			Activity act = getActivity();
			if (act == null) {
				return;
			}
			mToast.cancel();
			mToast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
		}
		mToast.setText(msg);
		mToast.show();
	}
	
	// 标题左右点击事件，默认不处理
	public void OnClickTitleLeft(View v) {}
	public void OnClickTitleRight(View v) {}
	
	
    public void setTitleLeftDrawable(int id) {
        // Icon-only form: text is cleared and the drawable becomes the background, which
        // setTitleLeft later replaces with a transparent colour.
        TextView tv = mRoot.findViewById(R.id.title_left_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText("");
        tv.setBackgroundResource(id);
    }
    
    /**
     * Unlike setTitleLeft, the drawable is the background behind the text, not a compound drawable
     * beside it.
     */
    public void setTitleLeftTextAndDrawable(int textId, int drawableId) {
        TextView tv = mRoot.findViewById(R.id.title_left_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getActivity().getResources().getString(textId));
        tv.setBackgroundResource(drawableId);
    }
    
    public void setTitleLeft(int id) {
        // Drawable id 0 means no icon, see setTitleLeft(String, int).
        setTitleLeft(getActivity().getResources().getString(id), 0);
    }

    public void setTitleLeft(int textId, int drawableId) {
        setTitleLeft(getActivity().getResources().getString(textId), drawableId);
    }
    
    public void setTitleLeft(String text) {
        setTitleLeft(text, 0);
    }

    public void setTitleLeft(String text, int id) {
        TextView tv = mRoot.findViewById(R.id.title_left_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        // Clears any background left by setTitleLeftDrawable or setTitleLeftTextAndDrawable.
        tv.setBackgroundColor(Color.TRANSPARENT);

        // Only a positive resource id adds an icon, drawn to the right of the text; 0 or a
        // negative value removes any icon set earlier.
        if(id > 0) {
            Drawable drawable = getActivity().getResources().getDrawable(id);
            // setCompoundDrawables does not size the drawable itself, so bounds are set to its
            // intrinsic size here or it would not be drawn.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }
    
    public void setTitleMiddleDrawable(int id) {
        // Same icon-only pattern as setTitleLeftDrawable, for the middle slot.
        TextView tv = mRoot.findViewById(R.id.title_middle_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText("");
        tv.setBackgroundResource(id);
    }

    public void setTitleMiddle(int id) {
        setTitleMiddle(getActivity().getString(id));
    }
    
    public void setTitleMiddle(String text) {
        // Text-only setter: unlike the left slot it never touches compound drawables, so only the
        // background is reset.
        TextView tv = mRoot.findViewById(R.id.title_middle_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setBackgroundColor(Color.TRANSPARENT);
    }
    
    public void setTitleRightDrawable(int id) {
        // Same icon-only pattern as setTitleLeftDrawable, for the right slot.
        TextView tv = mRoot.findViewById(R.id.title_right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText("");
        tv.setBackgroundResource(id);
    }
    
    public void setTitleRight(int id) {
        setTitleRight(getActivity().getString(id));
    }
    
    public void setTitleRight(String text) {
        TextView tv = mRoot.findViewById(R.id.title_right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setBackgroundColor(Color.TRANSPARENT);
    }
}
