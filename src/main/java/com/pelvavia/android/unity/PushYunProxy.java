/*
 * Passes push events to a Unity game object: registration ids and notification payloads arrive
 * through onPushYunRegistered and onPushReceiveEvent, then go to the object named by listenerName
 * through UnitySendMessage. Until setListenerName runs, only the latest payload and the latest id
 * are kept, each overwriting the last, and both are sent once the name is set. The shared INSTANCE
 * lets the notification service and the Unity side reach the same object, and its ring flag
 * decides whether the service runs its parent's delivery handling.
 */
package com.pelvavia.android.unity;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.log.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PushYunProxy {

	/**
	 * Each constructor call sets this, so a later new PushYunProxy() replaces the object that
	 * instance() returns.
	 */
	static PushYunProxy INSTANCE = null;

	Context context;
	String listenerName;
	private boolean mRing = true;
	private String mToken = null;
	private String mGeoLocationString = "";

	String pushEventString = null;

	public PushYunProxy() {
		INSTANCE = this;
	}
	
	public static PushYunProxy instance() {
		if (INSTANCE == null) {
			INSTANCE = new PushYunProxy();
		}

		return INSTANCE;
	}

	/**
	 * 获取通知提示音状态
	 */
	public boolean getNotificationRing() {
		return mRing;
	}
	/**
	 * 设置通知提示
	 * 
	 */
	public void setNotificationRing(boolean enabled) {
		mRing = enabled;
	}
	/**
	 * 获得最新的地理位置
	 */
	public void getLatestLocation() {
		try {
			// Nothing is queried while no listener is set, and any exception from the lookup or
			// the send is dropped.
			if (listenerName != null) {
				JSONObject location = PushManager.getLatestLocation();
			    mGeoLocationString = NBSJSONObjectInstrumentation.toString(location);
				UnityPlayer.UnitySendMessage(listenerName, "onLocationReceived", mGeoLocationString);
			}
		} catch (Exception e) {

		}

	}

	public void setContext(Context ct)
	{
		context = ct;
	}
	
	public void setListenerName(String name)
	{
		listenerName = name;
		// Buffered values are sent payload first, then id, and each is cleared after sending so it
		// goes out only once.
		if (pushEventString != null) {
			UnityPlayer.UnitySendMessage(listenerName, "onPushNotificationsReceived", pushEventString);
			pushEventString = null;
		}
		if (mToken != null) {
			UnityPlayer.UnitySendMessage(listenerName, "onPushRegistered", mToken);
			mToken = null;
		}
	}

	public void onPushReceiveEvent(String eventDataString)
	{
		if (listenerName == null)
		{
			pushEventString = eventDataString;
		}
		else
		{
			UnityPlayer.UnitySendMessage(listenerName, "onPushNotificationsReceived", eventDataString);
		}
	}

	public void onPushYunRegistered(String regId) {
		if (listenerName == null) {
			mToken = regId;
		} else {
			UnityPlayer.UnitySendMessage(listenerName, "onPushRegistered", regId);
		}
	}
	/**
	 * 获取最新的地理位置回调函数
	 */
	public void onLocationReceived(String locationResults) {
		// This only caches and logs the value; nothing is sent to Unity here.
		mGeoLocationString = locationResults;
		LogUtil.info("com.pelvavia.android.location", "PushProxy get location:" + mGeoLocationString);
	}

	public void registerTag(String tag) {
		PushManager.registerTag(tag);
	}

	public void unRegisterTag(String tag) {
		PushManager.unregisterTag(tag);
	}
}
