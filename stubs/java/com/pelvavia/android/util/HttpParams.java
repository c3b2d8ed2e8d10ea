// Stands for the push SDK's (com.pelvavia.android) device parameters: a replacement naming the device.
package com.pelvavia.android.util;

import android.os.Build;

public class HttpParams {
    public static String deviceNameValue = Build.MANUFACTURER + " " + Build.MODEL;
}
