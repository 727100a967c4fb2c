/*
 * Thin wrappers over android.util.Log that forward each message only while isDebug is true; since
 * the flag is a private static set to true and never changed here, every level is logged.
 */
package com.alvevel.tools;

import android.util.Log;

public class LogUtils {
    //控制开关
    private static boolean isDebug = true;

    public static void v(String TAG, String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (isDebug)
            Log.w(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }
}
