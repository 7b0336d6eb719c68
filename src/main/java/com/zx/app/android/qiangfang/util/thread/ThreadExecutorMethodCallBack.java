package com.zx.app.android.qiangfang.util.thread;

/**
 * 线程之间调用接口
 */
public interface ThreadExecutorMethodCallBack {
	/**
	 * 回调方法
	 * @param methodName
	 * @param object
	 */
	public void callBack(String methodName,Object object);
}
