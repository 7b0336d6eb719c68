/*
 * Receives the result of an asynchronous database call as a name and a data object.
 */
package com.zx.app.android.qiangfang.database;

public interface DataBaseDaoAsyncCallBack {
	public void callBack(String name,Object data);
}
