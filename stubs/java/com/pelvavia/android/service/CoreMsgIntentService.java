// Stands for the push SDK's (com.pelvavia.android) base message service: a replacement that hands
// the push service's intents to its subclass.
package com.pelvavia.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavia.android.PushPreference;

import java.util.HashMap;

/**
 * Three actions reach it:
 * ACTION_REGISTERED with EXTRA_REGISTRATION_ID (and EXTRA_IN_GCM), stored as the app token, then onRegistered;
 * ACTION_MESSAGE, whose string extras make the message map for onMessageDelivered;
 * ACTION_ERROR with EXTRA_ERROR, for onError.
 */
public abstract class CoreMsgIntentService extends IntentService {
    public static final String ACTION_REGISTERED = "com.pelvavia.android.push.REGISTERED";
    public static final String ACTION_MESSAGE = "com.pelvavia.android.push.MESSAGE";
    public static final String ACTION_ERROR = "com.pelvavia.android.push.ERROR";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_IN_GCM = "in_gcm";
    public static final String EXTRA_ERROR = "error";

    public CoreMsgIntentService() {
        super("CoreMsgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTERED.equals(action)) {
            String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            PushPreference.instance().setAppToken(regId);
            onRegistered(this, regId, intent.getBooleanExtra(EXTRA_IN_GCM, false));
        } else if (ACTION_MESSAGE.equals(action)) {
            HashMap<String, String> map = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        map.put(key, (String) value);
                    }
                }
            }
            onMessageDelivered(this, map);
        } else if (ACTION_ERROR.equals(action)) {
            onError(this, intent.getStringExtra(EXTRA_ERROR));
        }
    }

    protected abstract void onRegistered(Context context, String regId, boolean inGCM);

    protected abstract void onMessageDelivered(Context context, HashMap<String, String> map);

    protected abstract void onError(Context context, String error);
}
