// Stands for the push SDK's (com.pelvavia.android) facade: a replacement keeping the application
// context, tags and the restart schedule; no push server is contacted.
package com.pelvavia.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.service.PushService;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    public static final String ACTION_PUSH_SERVICE = "com.pelvavia.android.push.PushService";

    /** The process's application, which the SDK finds without being told. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android", e);
            return null;
        }
    }

    /** Starts the push service after the given number of seconds. */
    public static void restartPushServiceAfter(Context context, int seconds) {
        Intent intent = new Intent(ACTION_PUSH_SERVICE).setClass(context, PushService.class);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, pending);
        LogUtil.info("com.pelvavia.android", "push service restarts in " + seconds + " s");
    }

    public static void registerTag(String tag) {
        Set<String> tags = tags();
        tags.add(tag);
        saveTags(tags);
    }

    public static void unregisterTag(String tag) {
        Set<String> tags = tags();
        tags.remove(tag);
        saveTags(tags);
    }

    private static Set<String> tags() {
        return new HashSet<String>(PushPreference.instance().prefs().getStringSet("tags", new HashSet<String>()));
    }

    private static void saveTags(Set<String> tags) {
        SharedPreferences.Editor editor = PushPreference.instance().prefs().edit();
        editor.putStringSet("tags", tags).apply();
    }

    /** The newest last-known location of any provider; empty when none or not permitted. */
    public static JSONObject getLatestLocation() throws JSONException {
        JSONObject json = new JSONObject();
        LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            LogUtil.error("com.pelvavia.android.location", e);
        }
        if (latest != null) {
            json.put("latitude", latest.getLatitude());
            json.put("longitude", latest.getLongitude());
            json.put("time", latest.getTime());
        }
        return json;
    }
}
