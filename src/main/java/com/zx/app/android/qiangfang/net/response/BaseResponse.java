/*
 * Carries the code and message shared by every server reply, and runs the whole round trip in
 * setHttpResponse. That method posts the request's encoded form, reads a 200 reply as UTF-8, logs
 * it through log and lets Gson fill an instance of the given subclass. Any other status, an I/O
 * error, bad JSON or a failed instantiation becomes a reply that carries an error code and message
 * from HttpConstants, not a thrown exception. requestMark and requestType are set last, after
 * parsing, so they echo the caller's values and not anything in the JSON.
 */
package com.zx.app.android.qiangfang.net.response;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zx.app.android.qiangfang.net.HttpConstants;
import com.zx.app.android.qiangfang.net.request.BaseRequest;
import com.zx.app.android.qiangfang.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class BaseResponse implements HttpConstants {

	private static final String TAG = BaseResponse.class.getSimpleName();

	protected int code;
	protected String msg;
	protected int requestMark;
	protected String requestType;


	/**
	 * Prints text in pieces of at most 3000 characters; a 7000-character message goes out as
	 * [0,3000), [3000,6000) and [6000,7000).
	 */
	private static void log(String msg) {
		int segmentSize = 3 * 1000;
		int length = msg.length();
		if (length <= segmentSize) {
			// 长度小于等于限制直接打印
			Logger.i(TAG, msg);
		} else {
			int start = 0;
			while (start < length) {
				// 循环分段打印日志
				int end = Math.min(start + segmentSize, length);
				Logger.i(TAG, msg.substring(start, end));
				start = end;
			}
		}
	}

	private static BaseResponse getBaseResponsefromJson(String strJson, Class<? extends BaseResponse> cls) {
		BaseResponse baseResponse = null;
		if (strJson != null) {
			Gson gson = new Gson();
			baseResponse = gson.fromJson(decode(strJson), cls);
		}
		return baseResponse;

	}

	/**
	 * Returns the input unchanged, except that null becomes an empty string.
	 */
	private static String decode(String before) {

		String after = before;

		if (before == null)
			after = "";

		return after;
	}

	public int getCode() {
		return code;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public int getRequestMark() {
		return requestMark;
	}

	public void setRequestMark(int requestMark) {
		this.requestMark = requestMark;
	}

	
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public static BaseResponse setHttpResponse(BaseRequest request, Class<? extends BaseResponse> cls, int requestMark) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Only a 5000 ms connection timeout is set here; no read timeout is configured.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(5000));
		BaseResponse baseResponse = null;
		try {
			// The instance is created before the request so that the error branches below have an
			// object to fill, and a null cls falls back to plain BaseResponse.
			if (cls == null)
				cls = BaseResponse.class;
			// 创建响应对象
			baseResponse = cls.newInstance();
			// 发送请求
			HttpResponse httpResponse = httpClient.execute(request.postEncode());
			// 获的服务器返回状态码
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			// 处理状态码
			if (httpCode == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				log(request.getRequestType() + ":" + response);
				// This replaces the instance created above; an empty body parses to null, a parse failure.
				BaseResponse parsed = getBaseResponsefromJson(response, cls);
				if (parsed != null) {
					baseResponse = parsed;
				} else {
					baseResponse.code = ERROR_JSON;
					baseResponse.msg = ERROR_MES_JSON;
				}
				
			} else {
				// A non-200 status becomes the code itself; for example, 404 gives code 404 with
				// the service error message.
				Logger.e(TAG, "服务器返回错误：" + "状态码 = " + httpCode);
				baseResponse.code = httpCode;
				baseResponse.msg = ERROR_MES_SERVICE;
			}
		} catch (IOException e) {
			e.printStackTrace();
			baseResponse.code = ERROR_REQUEST;
			baseResponse.msg = ERROR_MES_REQUEST;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			baseResponse.code = ERROR_JSON;
			baseResponse.msg = ERROR_MES_JSON;
		} catch (InstantiationException e) {
			e.printStackTrace();
			// newInstance failed, so baseResponse is still null here and a plain BaseResponse is
			// built to carry the error.
			baseResponse = new BaseResponse();
			baseResponse.code = ERROR_RESPONSE_NULL;
			baseResponse.msg = ERROR_MES_RESPONSE_NULL;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			baseResponse = new BaseResponse();
			baseResponse.code = ERROR_RESPONSE_NULL;
			baseResponse.msg = ERROR_MES_RESPONSE_NULL;
		}
		// A client is created for each call and shut down here once any caught outcome has been
		// handled.
		httpClient.getConnectionManager().shutdown();
		// This is set after parsing, so values parsed from the JSON cannot replace the caller's
		// mark and type.
		baseResponse.requestMark = requestMark;
		baseResponse.requestType = request.getRequestType();
		return baseResponse;
	}

}
