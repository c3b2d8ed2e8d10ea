package cn.jalnoria.utils;

import cn.jalnoria.JalnoriaApplication;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Analytics events, handed on to Umeng: the action is the event id, category and label/value
 * go along as attributes.
 */
public class TrackUtil {

	public static void trackEvent(String category, String action, String label, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put(label, value);
		MobclickAgent.onEvent(JalnoriaApplication.getContext(), action, map);
	}
}
