// Stands for the push SDK's (com.pelvavia.android) push connection service (action
// com.pelvavia.android.push.PushService). Plain stand-in: it runs but makes no connection.
package com.pelvavia.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvavia.android.log.LogUtil;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("com.pelvavia.android.push.pushservice", "started; the stand-in connects to no push server");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
