// Stands for the push SDK's (com.pelvavia.android) logger: a replacement over android.util.Log.
package com.pelvavia.android.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "PushSDK";

    public static void info(String module, String message) {
        Log.i(TAG, module + ": " + message);
    }

    public static void debug(String module, String message) {
        Log.d(TAG, module + ": " + message);
    }

    public static void error(String module, String message) {
        Log.e(TAG, module + ": " + message);
    }

    public static void error(String module, Exception e) {
        Log.e(TAG, module, e);
    }

    public static void error(String module, String message, Exception e) {
        Log.e(TAG, module + ": " + message, e);
    }
}
