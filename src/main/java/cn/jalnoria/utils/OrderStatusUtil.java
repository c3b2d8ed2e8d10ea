/*
 * Gives the server's order status ids names as string constants and builds a map from each id to
 * its localized label, read from string resources.
 */
package cn.jalnoria.utils;

import android.content.Context;

import cn.jalnoria.R;

import java.util.HashMap;

/**
 * Order status ids, as the server and the status_* arrays use them.
 */
public class OrderStatusUtil {

	/**
	 * Ids are strings, not ints, to match the map keys; there is no constant for "6", so a lookup
	 * of it gets null.
	 */
	public static final String Pending = "1";
	public static final String Processing = "2";
	public static final String Shipped = "3";
	public static final String Paid = "4";
	public static final String Complete = "5";
	public static final String Canceled = "7";
	public static final String Refunding = "8";
	public static final String Refunded = "9";

	/** Status id to its label. */
	public static HashMap<String, String> getOrderStateStringMap(Context context) {
		// A fresh map with eight entries on every call; the Context is needed only to read the
		// label strings.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Pending, context.getString(R.string.core_order_state_pending));
		map.put(Processing, context.getString(R.string.core_order_state_processing));
		map.put(Shipped, context.getString(R.string.core_order_state_shipped));
		map.put(Paid, context.getString(R.string.core_order_state_paid));
		map.put(Complete, context.getString(R.string.core_order_state_complete));
		map.put(Canceled, context.getString(R.string.core_order_state_canceled));
		map.put(Refunding, context.getString(R.string.core_order_state_refunding));
		map.put(Refunded, context.getString(R.string.core_order_state_refunded));
		return map;
	}
}
