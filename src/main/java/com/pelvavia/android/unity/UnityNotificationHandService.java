/*
 * Connects the push library's notification service to PushYunProxy: registration ids and delivered
 * messages are handed on through the shared instance, and errors are logged rather than thrown.
 */
package com.pelvavia.android.unity;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.service.NotificationIntentService;

import java.util.HashMap;

import org.json.JSONObject;

public class UnityNotificationHandService extends NotificationIntentService {
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId, boolean isGCM) {
		// The parent's registration handling runs before the id is handed to Unity.
		super.onRegistered(context, registrationId,isGCM);
		LogUtil.debug("com.pelvavia.android.unity", "UnityNotificationHandService Register in GCM" + isGCM + "***** onRegistered *****" + registrationId);

		try {
			PushYunProxy.instance().onPushYunRegistered(registrationId);
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.unity", "UnityNotificationHandService onRegistered:" + registrationId, e);
		}
	}

	@Override
    protected void onMessageDelivered(Context context, HashMap<String,String> map) {
        // The ring flag gates only the parent's handling; the payload below is still sent to Unity
        // either way.
        if (PushYunProxy.instance().getNotificationRing()) {
            super.onMessageDelivered(context, map);
        }
        LogUtil.debug("com.pelvavia.android.unity", "UnityNotificationHandService Notification " + map.toString());
        try {
        	// Each string pair in the map becomes a JSON field, so {title=Hi} gives
        	// {"title":"Hi"}, which the proxy then sends or buffers.
        	JSONObject msgJson = new JSONObject(map);
            String msgString = NBSJSONObjectInstrumentation.toString(msgJson);
            PushYunProxy.instance().onPushReceiveEvent(msgString);
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.unity", "UnityNotificationHandService Error ", e);
        }
    }

}
