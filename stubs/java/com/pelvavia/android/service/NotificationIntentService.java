// Stands for the push SDK's (com.pelvavia.android) default message service: a replacement that shows
// each delivered message as a notification.
package com.pelvavia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvavia.android.log.LogUtil;

import java.util.HashMap;

/**
 * The message map's "title" (default: the app's name) and "message" make the notification; tapping
 * it opens the app's launcher screen.
 */
public class NotificationIntentService extends CoreMsgIntentService {
    private static int nextId = 1;

    @Override
    protected void onRegistered(Context context, String regId, boolean inGCM) {
        LogUtil.info("com.pelvavia.android.push", "registered: " + regId);
    }

    @Override
    protected void onMessageDelivered(Context context, HashMap<String, String> map) {
        String title = map.get("title");
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(map.get("message"))
                .setTicker(map.get("message"))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nextId++, builder.build());
    }

    @Override
    protected void onError(Context context, String error) {
        LogUtil.error("com.pelvavia.android.push", "push error: " + error);
    }
}
