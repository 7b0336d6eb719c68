/*
 * Collects free-text feedback and sends it with networkAPI.feedback once it is at least ten
 * characters long after trimming. The left title button closes the screen and the right one sends.
 * The progress dialog is shown when the request starts and dismissed in both the success and the
 * failure callback. A reply tagged FEEDBACK shows a confirmation toast and closes the screen.
 */
package com.zx.app.android.qiangfang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.net.response.BaseResponse;

public class FeedbackActivity extends BaseHttpActivity{
	
	/**
	 * Request mark passed with the feedback call; onRequestSucceed matches on it to recognise the
	 * reply.
	 */
	private static final int FEEDBACK = 0;
	
	private EditText text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		text = findViewById(R.id.activity_feddback_text);
		
		setTitleLeft(getString(R.string.text_cancel));
		setTitleMiddle(getString(R.string.feedback_title));
		setTitleRight(getString(R.string.text_send));
	}

	@Override
	public void OnClickTitleLeft(View v) {
		finish();
	}

	@Override
	public void OnClickTitleRight(View v) {
		String content = text.getText().toString().trim();
		// Whitespace-only input counts as empty after trim; for example "  hi  " trims to 2
		// characters, so it gets the length hint instead of being sent.
		if(content.length()==0){
			showToast(getString(R.string.feedback_content_hint));
		}else if(content.length()<10){
			showToast(getString(R.string.feedback_content_verify_hint));
		}else{
			progressDialog.show();
			networkAPI.feedback(content, FEEDBACK, this);
		}
	}
	
	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		switch (requestMark) {
		case FEEDBACK:
			showToast(getString(R.string.feedback_send_success));
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType,
			int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		// The screen stays open on failure, so the typed text is kept for another try.
		showToast(errorMsg);
	}
}
