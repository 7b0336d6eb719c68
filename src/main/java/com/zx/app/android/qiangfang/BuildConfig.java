package com.zx.app.android.qiangfang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
