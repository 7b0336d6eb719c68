/*
 * Turns a subclass's parameter object into a ready HTTP POST. Each subclass stores its Body in the
 * body field and names its endpoint through getRequestType. postEncode then sets the URI from that
 * endpoint and converts body to JSON with Gson. It sends the JSON as one UTF-8 form field and adds
 * the device, token and User-Agent headers.
 */
package com.zx.app.android.qiangfang.net.request;

import android.os.Build;

import com.google.gson.Gson;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.net.BaseBody;
import com.zx.app.android.qiangfang.net.HttpConstants;
import com.zx.app.android.qiangfang.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest extends HttpPost implements HttpConstants{
	
	/**
	 * Set by each subclass constructor and serialized field by field in postEncode.
	 */
	protected BaseBody body;
	public abstract String getRequestType();

	/**
	 * Call once, after construction: addHeader appends, so a second call would add a second copy
	 * of each header.
	 */
	public BaseRequest postEncode() throws UnsupportedEncodingException {
		if (getRequestType() == null) {
			throw new RuntimeException("url can not null !");
		}
		// URI.create throws IllegalArgumentException if the endpoint string is not a valid URI.
		this.setURI(URI.create(getRequestType()));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole parameter object travels as one form field named body holding its JSON text.
		params.add(new BasicNameValuePair("body", encrypt(getParamJson(body))));
		this.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		this.addHeader("IMEI", QiangFangApplication.getImei());
		this.addHeader("token", QiangFangApplication.getToken());
		this.addHeader("User-Agent", "Android-" + Build.MODEL
				+ "-" + Build.VERSION.RELEASE);
		return this;
	}

	private String encrypt(String json) {
		log(json);
		return json == null ? "" : json;
	}

	// Long bodies are logged in chunks of 3000 characters
	private void log(String json) {
		// For 7000 characters, the header line reports 7000/1024F ≈ 6.84, and the chunks logged
		// are 0–3000, 3000–6000 and 6000–7000. A string of exactly 3000 characters takes the
		// single-line path.
		int size = 3000;
		if (json.length() > size) {
			Logger.i(this, getRequestType() + "\nbody = 长字符串，长度"
					+ (json.length() / 1024F) + "KB");
			int start = 0;
			while (start < json.length()) {
				if (start + size > json.length()) {
					Logger.i(this, json.substring(start, json.length()));
					break;
				} else {
					Logger.i(this, json.substring(start, start + size));
					start = start + size;
				}
			}
			return;
		}
		Logger.i(this, getRequestType() + "\nbody = " + json);
	}
	
	/**
	 * A Gson with default settings leaves null fields out of the JSON.
	 */
	public String getParamJson(Object request) {
		return new Gson().toJson(request);
	}
}
