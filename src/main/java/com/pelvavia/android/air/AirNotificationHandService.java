/*
 * Forwards push notifications to the AIR extension. When a message is delivered, its key/value map
 * is turned into JSON and dispatched as a "COMING_FROM_NOTIFICATION" status event on the context
 * held by C2DMExtension, and errors during this are only logged.
 */
package com.pelvavia.android.air;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.air.nativeExtensions.C2DMExtension;
import com.pelvavia.android.service.CoreMsgIntentService;

import java.util.HashMap;

import org.json.JSONObject;

public class AirNotificationHandService extends CoreMsgIntentService{
	private static final String TAG = "AirNotificationHandService";
	
	@Override
	protected void onError(Context mContext, String error) {
		
	}
	
	@Override
	protected void onRegistered(Context context, String regId, boolean inGCM) {
		Log.d(TAG, "Register in GCM"+inGCM+"***** onRegistered *****"+regId);
	}
	
	@Override
	protected void onMessageDelivered(Context context,HashMap<String, String> i_oNotificationData) {
		Log.e(TAG, "Notification "+i_oNotificationData.toString());
		try {
			// Each map entry becomes one string-valued JSON field, so the event payload keeps the
			// notification's keys unchanged.
			JSONObject json = new JSONObject(i_oNotificationData);
			// 在收到广播时候如果发现context已经存在则使用该context对象
			FREContext freContext = C2DMExtension.context;
			// With no extension context yet, the notification is not queued: it is logged above
			// and then dropped.
			if(freContext != null)
				freContext.dispatchStatusEventAsync("COMING_FROM_NOTIFICATION", NBSJSONObjectInstrumentation.toString(json));
		}catch(Exception e) {
			Log.e(TAG, "Error "+e.toString());
		}
	}
}
