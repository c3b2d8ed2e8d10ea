// Stands for the push SDK's (com.pelvavia.android) registration keeper: a replacement over the
// device's ANDROID_ID and PushPreference.
package com.pelvavia.android.register;

import android.content.Context;
import android.provider.Settings;

import com.pelvavia.android.PushPreference;

public class RegisterManager {

    public static String generateUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getToken() {
        return PushPreference.instance().getAppToken();
    }

    /** Forgets the registration, so the restarted push service registers anew. The stand-in keeps one registration for GCM and its own connection alike. */
    public static void clearRegistrationId(boolean inGCM) {
        PushPreference.instance().setAppToken(null);
    }
}
