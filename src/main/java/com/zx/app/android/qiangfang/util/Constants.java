package com.zx.app.android.qiangfang.util;

/**
 * 公共常量接口(HttpConstants等继承)
 */
public interface Constants {
}
