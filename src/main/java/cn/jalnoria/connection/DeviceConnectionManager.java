/*
 * Static wrappers for the device requests: uploading the push token and fetching the latest
 * version record.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.Version;

/** Routes device/*: the push token and the latest app version. */
public class DeviceConnectionManager {
	public static void saveDeviceToken(String token, HttpResponseHandler handler) {
		// A null token is sent as JSON null, because args maps null to JSONObject.NULL.
		post("device/saveDeviceToken", args("token", token), handler);
	}

	public static void versionCheck(GsonHttpResponseHandler<Version> handler) {
		post("device/versionCheck", args(), handler);
	}
}
