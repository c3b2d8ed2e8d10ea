/*
 * Builds request data for the push backend and reacts to the acknowledgement codes it returns. The
 * URL helpers put a device token into REST paths, the param helpers build JSON bodies from
 * registration and config state, and two builders flatten key/value pairs into key=value&...
 * strings. processAckCode maps a server code to one of three outcomes: a delayed restart of the
 * push service, a registration reset, or a full shutdown of the service and its broadcast
 * receiver.
 */
package com.pelvavia.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.PushConfig;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.broadcast.PushBroadcastReceiver;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.register.RegisterManager;
import com.pelvavia.android.xgcm.XgcmManager;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	final public static int ACKCODE_SUCCESS = 0;
	final public static int ACKCODE_SERVER_INNER_ERROR = 1;
	final public static int ACKCODE_INVALID_REQUEST = 101;         // 缺少参数
	final public static int ACKCODE_INVALID_APP = 102;             // 无法找到appid
	final public static int ACKCODE_INVALID_DEVICE = 104;          // 无效的设备
	final public static int ACKCODE_INVALID_PLATFORM = 105;        // 无效的平台
	final public static int ACKCODE_NO_AVAILABLE_CONNECTOR = 301; // 当前没有有效的Connector服务器
	final public static int ACKCODE_CURRENT_CONNECTOR_UNAVAILABLE = 302; // 当前连接的Connector服务器不可用
	final public static int ACKCODE_INVALID_APIKEY = 303; 
	final public static int ACKCODE_INVALID_SIGH = 304;
	
	final public static int ACKCODE_SERVER_ERROR_V2 = 500;
	final public static int ACKCODE_SERVICE_UNAVAILABLE_V2 = 503;
	
	public static String getTagsUrl(String token) {
		return "https://api.push.example/v2/sdk/devices/" + token + "/tags/bulk";
	}
	
	public static String getUserVarUrl(String token) {
		return "https://api.push.example/v2/sdk/devices/" + token + "/uservars";
	}
	
	// Parameters
	public static String getLoginParams() {
		// A failure while filling the fields is logged, and the partly filled object is still
		// serialized.
		JSONObject registerDeviceParams = new JSONObject();
		
		try {
			registerDeviceParams.put("service", "tps");
			registerDeviceParams.put("udid", RegisterManager.generateUDID(PushManager.getApplicationContext()));
			registerDeviceParams.put("appVersion", PushConfig.instance().getAppVersion(PushManager.getApplicationContext()));
			registerDeviceParams.put("sdkVersion", "2.0.0");
			registerDeviceParams.put("osName", "Android");
			registerDeviceParams.put("deviceName", HttpParams.deviceNameValue);
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.http", "getRegisterDeviceParamsObject", e);
		}

		return NBSJSONObjectInstrumentation.toString(registerDeviceParams);
	}
	
	public static JSONArray getRegisterTagParams(List<String> list) {
		// Elements are copied in list order; a null list throws inside the try, so an empty array
		// is returned.
		JSONArray tags = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				tags.put(list.get(i));
			}
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.http", "getRegisterTagParamsObject", e);
		}
		return tags;
	}
	
	public static JSONObject getMessageClicksParams(String nid, String token) {
		JSONObject clickParams = new JSONObject();
		try {
			clickParams.put("token", RegisterManager.getToken());
			clickParams.put("messageNid", nid);
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.http", "getMessageClicksParams", e);
		}
		return clickParams;
	}

	public static JSONObject getLocationParams(JSONArray locations) {
		JSONObject locationParams = new JSONObject();
		try {
			locationParams.put("appIds", RegisterManager.getToken());
			locationParams.put("locations", locations);
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.http", "getLocationParams", e);
		}
		return locationParams;
	}
	
	public static String generateQuery(JSONObject jsonParams) throws JSONException {
		String params = "";
		// Keys follow the JSONObject's iteration order and values are joined as-is without
		// encoding, so {"a":"1","b":"x"} gives a=1&b=x.
		for (Iterator<String> iterator = jsonParams.keys(); iterator.hasNext();) {
			String key = iterator.next();

			String value = jsonParams.getString(key);

			params += key + "=" + value + "&";
		}

		// This drops the trailing ampersand; with an empty object, params stays empty and this
		// call throws.
		return params.substring(0, params.length() - 1);
	}
	
	public static String getParamsString(TreeMap<String, String> treeMap) {
        StringBuilder data = new StringBuilder();

        // TreeMap iterates in ascending key order, so {b=2, a=1} gives a=1&b=2 whatever the
        // insertion order; an empty map makes the deleteCharAt below throw.
        Iterator<String> it = treeMap.keySet().iterator();
        while (it.hasNext())
        {
            String key = it.next();
            data.append(key + "=" + treeMap.get(key) + "&");
        }
        // 去除最后一个字符 &
        data.deleteCharAt(data.length() - 1);
        return data.toString();
    }
	
	/**
	 * Returns true only when ackCode is zero or negative, or when the handling throws; each
	 * handled error code returns false after its recovery step.
	 */
	public static boolean processAckCode(int ackCode, Context context) {
		try {
			if (ackCode == ACKCODE_SERVER_INNER_ERROR) {
				LogUtil.error("com.pelvavia.android.push.pushservice", "server inner error " + "" + ackCode +  " , sleep 10 minutes.");
				// The delay is 600, which the log calls ten minutes; codes 301, 500 and 503 below
				// wait 3600.
				PushManager.restartPushServiceAfter(context, 10 * 60);
			} else if (ackCode == ACKCODE_NO_AVAILABLE_CONNECTOR || ackCode == ACKCODE_SERVER_ERROR_V2 || ackCode == ACKCODE_SERVICE_UNAVAILABLE_V2) {
				LogUtil.error("com.pelvavia.android.push.pushservice", "no available connector server " + "" + ackCode +  " , sleep 1 hour.");
				PushManager.restartPushServiceAfter(context, 60 * 60);
			} else if (ackCode == ACKCODE_CURRENT_CONNECTOR_UNAVAILABLE) {
				// For 302 the service restarts after a delay of only 10, so the log's "change
				// another one" can happen quickly.
				PushManager.restartPushServiceAfter(context, 10);
				LogUtil.error("com.pelvavia.android.push.pushservice", "current connector server is not available, change another one.");
			} else if (ackCode == ACKCODE_INVALID_DEVICE) {
				LogUtil.error("com.pelvavia.android.push.pushservice", "invalid token, send request again and get a new one, clear local cache.");
				// The stored registration id is cleared before the restart, so a new one is
				// requested.
				RegisterManager.clearRegistrationId(false);
				PushManager.restartPushServiceAfter(context, 10);
			} else if (ackCode > 0) {
				LogUtil.error("com.pelvavia.android.push.pushservice", "client request error " + "" + ackCode +  " , close service");

				// The flag is cleared first, then the service is stopped and its receiver disabled
				// so it no longer receives broadcasts.
				XgcmManager.instance().mEnabled = false;

				if (context != null) {
					Intent pushServiceIntent = new Intent("com.pelvavia.android.push.PushService").setPackage(context.getPackageName());
					context.stopService(pushServiceIntent);
				}

				ComponentName componentName = new ComponentName(context, PushBroadcastReceiver.class);
				PackageManager packageManager = context.getPackageManager();
				int enabledSetting = packageManager.getComponentEnabledSetting(componentName);
				// The setting is written only when the receiver is not already disabled;
				// DONT_KILL_APP keeps the running process alive.
				if (enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					packageManager.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				}
			} else {
				return true;
			}
			return false;
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.http", "error with ack:" + ackCode, e);
		}
		
		return true;
	}
}
