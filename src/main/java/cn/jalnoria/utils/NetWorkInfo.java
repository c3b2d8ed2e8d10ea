/*
 * Reports whether the device has a connected active network, using the ConnectivityManager from
 * the application context.
 */
package cn.jalnoria.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jalnoria.JalnoriaApplication;

public class NetWorkInfo {
	private static ConnectivityManager connMan() {
		return (ConnectivityManager) JalnoriaApplication.getContext()
				.getSystemService("connectivity");
	}

	/**
	 * Returns null, after logging, when no ConnectivityManager is obtained, and also returns null
	 * when there is no active network. isAvailable treats either null as not connected.
	 */
	private static NetworkInfo info() {
		ConnectivityManager localConnectivityManager = connMan();
		NetworkInfo localNetworkInfo = null;
		if (localConnectivityManager != null)
			localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
		else {
			Logger.error("Http", "Error fetching network info.");
		}
		return localNetworkInfo;
	}

	public static boolean isAvailable() {
		NetworkInfo localNetworkInfo = info();
		return localNetworkInfo == null ? false : localNetworkInfo
				.isConnected();
	}
}
