// Stands for the push SDK's (com.pelvavia.android) stored state: a replacement over SharedPreferences.
package com.pelvavia.android;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreference {
    private static final PushPreference INSTANCE = new PushPreference();

    public static PushPreference instance() {
        return INSTANCE;
    }

    SharedPreferences prefs() {
        return PushManager.getApplicationContext().getSharedPreferences("pelvavia_push", Context.MODE_PRIVATE);
    }

    /** The registration token the push service handed over, or null before registration. */
    public String getAppToken() {
        return prefs().getString("app_token", null);
    }

    public void setAppToken(String token) {
        prefs().edit().putString("app_token", token).apply();
    }
}
