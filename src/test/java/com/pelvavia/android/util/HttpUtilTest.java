/*
 * Robolectric tests for HttpUtil. The first test feeds server ack codes to processAckCode. It
 * checks which codes schedule a PushService restart alarm and after how long, and which codes
 * return true with no alarm. It also checks that code 303 turns push off and disables
 * PushBroadcastReceiver. The second test checks the strings and JSON that the request builders
 * produce.
 */
package com.pelvavia.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.pelvavia.android.PushPreference;
import com.pelvavia.android.broadcast.PushBroadcastReceiver;
import com.pelvavia.android.service.PushService;
import com.pelvavia.android.xgcm.XgcmManager;

import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ackCodesScheduleThePushServiceRestart() {
        // getNextScheduledAlarm removes the alarm it returns, so each loop pass sees only the
        // alarm for its own code, and the later null checks prove that no new alarm was set.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // A token is stored first so that the check after the loop can see it cleared.
        PushPreference.instance().setAppToken("tok");
        // Each pair is {ack code, expected restart delay in seconds}; for example, {301, 3600}
        // expects an alarm 3,600,000 ms ahead.
        int[][] cases = {{1, 600}, {301, 3600}, {500, 3600}, {503, 3600}, {302, 10}, {104, 10}};
        for (int[] c : cases) {
            assertFalse(HttpUtil.processAckCode(c[0], context));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // Robolectric's clock does not advance on its own, so trigger time minus now equals
            // the delay exactly; the code text labels a failing case.
            assertEquals(c[0] + "", c[1] * 1000L, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime());
            assertEquals(PushService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Only the end state is checked: some code in the loop has cleared the token.
        assertNull(PushPreference.instance().getAppToken());
        assertTrue(HttpUtil.processAckCode(0, context));
        assertTrue(HttpUtil.processAckCode(-1, context));
        assertNull(alarms.getNextScheduledAlarm());

        // Push is enabled first so that code 303 can be seen to switch it off without scheduling a
        // restart.
        XgcmManager.instance().mEnabled = true;
        assertFalse(HttpUtil.processAckCode(303, context));
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(XgcmManager.instance().mEnabled);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, PushBroadcastReceiver.class)));
    }

    @Test
    public void queriesAndRequestParameters() throws Exception {
        // The expected query keeps the keys in put order and leaves the space unencoded.
        assertEquals("b=2&a=x y", HttpUtil.generateQuery(new JSONObject().put("b", 2).put("a", "x y")));
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("b", "2");
        map.put("a", "1");
        // TreeMap sorts the keys, so "a" comes first although it was put second.
        assertEquals("a=1&b=2", HttpUtil.getParamsString(map));

        // Fixing ANDROID_ID makes the login's udid predictable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        JSONObject login = new JSONObject(HttpUtil.getLoginParams());
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The six fields are joined with "|" so a single assertion compares them all.
        assertEquals("tps|2.0.0|Android|a1b2|" + version + "|" + HttpParams.deviceNameValue, login.getString("service") + "|"
                + login.getString("sdkVersion") + "|" + login.getString("osName") + "|" + login.getString("udid") + "|"
                + login.getString("appVersion") + "|" + login.getString("deviceName"));
        assertEquals("[\"a\",\"b\"]", HttpUtil.getRegisterTagParams(Arrays.asList("a", "b")).toString());
        // A null tag list yields an empty array.
        assertEquals("[]", HttpUtil.getRegisterTagParams(null).toString());
        PushPreference.instance().setAppToken("tok");
        JSONObject clicks = HttpUtil.getMessageClicksParams("n7", "other");
        assertEquals("tok|n7", clicks.getString("token") + "|" + clicks.getString("messageNid"));
        JSONObject location = HttpUtil.getLocationParams(new JSONArray().put(1));
        assertEquals("tok|[1]", location.getString("appIds") + "|" + location.getJSONArray("locations"));
    }
}
