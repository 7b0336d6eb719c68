/*
 * Declares one nested permission-name string constant for shared use.
 */
package com.zx.app.android.qiangfang;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zx.app.android.qiangfang.permission.MIPUSH_RECEIVE";
    }
}
