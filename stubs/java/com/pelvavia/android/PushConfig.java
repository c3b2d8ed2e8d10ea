// Stands for the push SDK's (com.pelvavia.android) configuration: a replacement reading the
// manifest's meta-data PUSH_APPID and PUSH_SDK_SECRET.
package com.pelvavia.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();

    public static PushConfig instance() {
        return INSTANCE;
    }

    public String getAppId() {
        return metaData("PUSH_APPID");
    }

    public String getSDKSecret() {
        return metaData("PUSH_SDK_SECRET");
    }

    /** The app's versionName, or "" when unknown. */
    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String metaData(String key) {
        Context context = PushManager.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
