// Stands for Umeng's update service SDK (com.umeng.update.UmengUpdateAgent). Plain stand-in: no update is looked for.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }
}
