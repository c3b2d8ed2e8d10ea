/*
 * Feeds message and registration intents to the push message services and checks the notifications
 * they post and what they pass on to Unity and to AIR. UnityPlayer.sent and FREContext.sent are
 * static records of the calls made, and PushYunProxy.INSTANCE is static, so tests reset them
 * before use. deliver creates each service and has it handle its intent on the test thread. The
 * Unity bridge holds events that arrive before a listener name is set and sends them once one is.
 */
package com.pelvavia.android.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.pelvavia.android.PushPreference;
import com.pelvavia.android.air.AirNotificationHandService;
import com.pelvavia.android.air.nativeExtensions.C2DMExtension;
import com.pelvavia.android.service.CoreMsgIntentService;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalnoria.push.MyMsgIntentService;

/** The push SDK's message services and the Unity bridge, fed the intents the SDK's CoreMsgIntentService reads. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unityGetsMessageAndTokenOnceItListens() throws Exception {
        // Resetting the static proxy and the record of Unity calls keeps earlier tests from
        // showing up here.
        PushYunProxy.INSTANCE = null;
        UnityPlayer.sent.clear();
        // This earlier message is replaced by the later one: only 到货了 reaches Unity once a
        // listener is set.
        PushYunProxy.instance().onPushReceiveEvent("{\"message\":\"旧的\"}");
        deliver(UnityNotificationHandService.class, message("新消息", "到货了"));
        deliver(UnityNotificationHandService.class, new Intent(CoreMsgIntentService.ACTION_REGISTERED)
                .putExtra(CoreMsgIntentService.EXTRA_REGISTRATION_ID, "reg1"));
        assertEquals("新消息 到货了", text(shown().get(0)));
        assertEquals("reg1", PushPreference.instance().getAppToken());
        assertTrue(UnityPlayer.sent.isEmpty());

        // Setting the listener sends the held message, then the held token; a second name sends
        // nothing more.
        PushYunProxy.instance().setListenerName("Push");
        assertEquals("Push onPushNotificationsReceived 到货了", sent(0) + " " + new JSONObject(UnityPlayer.sent.get(0)[2]).getString("message"));
        assertEquals("Push onPushRegistered reg1", sent(1) + " " + UnityPlayer.sent.get(1)[2]);
        PushYunProxy.instance().setListenerName("Again");
        assertEquals(2, UnityPlayer.sent.size());

        // With the ring off, the service still forwards the message to Unity but posts no
        // notification.
        PushYunProxy.instance().setNotificationRing(false);
        deliver(UnityNotificationHandService.class, message(null, "静音"));
        assertEquals(1, shown().size());
        assertEquals("静音", new JSONObject(UnityPlayer.sent.get(2)[2]).getString("message"));
    }

    @Test
    public void appServiceShowsMessagesAndAirGetsThemOnlyWithAContext() throws Exception {
        deliver(MyMsgIntentService.class, message("订单", "已发货"));
        // Without a title, the app's label is used as the notification title.
        deliver(MyMsgIntentService.class, message(null, "无标题"));
        assertEquals("订单 已发货", text(shown().get(0)));
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " 无标题", text(shown().get(1)));

        FREContext.sent.clear();
        // With no C2DMExtension.context the AIR service dispatches nothing; the static is set back
        // to null afterwards so it does not carry over.
        C2DMExtension.context = null;
        deliver(AirNotificationHandService.class, message(null, "促销"));
        assertTrue(FREContext.sent.isEmpty());
        C2DMExtension.context = new FREContext();
        deliver(AirNotificationHandService.class, message(null, "促销"));
        C2DMExtension.context = null;
        assertEquals("COMING_FROM_NOTIFICATION 促销", FREContext.sent.get(0)[0] + " " + new JSONObject(FREContext.sent.get(0)[1]).getString("message"));
        // Still two notifications, both from MyMsgIntentService: the AIR deliveries post none.
        assertEquals(2, shown().size());
    }

    private static Intent message(String title, String text) {
        Intent i = new Intent(CoreMsgIntentService.ACTION_MESSAGE).putExtra("message", text);
        return title == null ? i : i.putExtra("title", title);
    }

    private static <T extends IntentService> void deliver(Class<T> type, Intent intent) {
        // handleIntent runs the service's onHandleIntent on the test thread, so its effects are in
        // place when deliver returns.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private static String sent(int i) {
        return UnityPlayer.sent.get(i)[0] + " " + UnityPlayer.sent.get(i)[1];
    }
}
