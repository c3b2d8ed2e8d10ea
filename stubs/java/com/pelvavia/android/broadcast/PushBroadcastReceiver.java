// Stands for the push SDK's (com.pelvavia.android) wake-up receiver: a replacement that starts the
// push service while push is enabled (HttpUtil disables this receiver when the server refuses the app).
package com.pelvavia.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavia.android.PushManager;
import com.pelvavia.android.service.PushService;
import com.pelvavia.android.xgcm.XgcmManager;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XgcmManager.instance().mEnabled) {
            context.startService(new Intent(PushManager.ACTION_PUSH_SERVICE).setClass(context, PushService.class));
        }
    }
}
