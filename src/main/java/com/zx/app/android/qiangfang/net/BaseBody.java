package com.zx.app.android.qiangfang.net;

/**
 * 网络访问的body
 */
public interface BaseBody {
}
