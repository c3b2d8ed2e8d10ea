/*
 * Builds the seven order detail labels, from order id through total price, out of string
 * resources.
 */
package cn.jalnoria.utils;

import android.content.Context;

import cn.jalnoria.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressOrderStringList{
	private static List<String> mDataList = new ArrayList<String>();


	public static List<String> getStringList(Context cx){
		// One static list is cleared, refilled and returned on every call, so a list obtained
		// earlier changes when this method runs again.
		mDataList.clear();

		mDataList.add(cx.getString(R.string.order_state_order_id));
		mDataList.add(cx.getString(R.string.order_state_order_unit_price));
		mDataList.add(cx.getString(R.string.order_state_order_count));
		mDataList.add(cx.getString(R.string.order_state_order_express_price));
		mDataList.add(cx.getString(R.string.order_state_order_total_without_coupon));
		mDataList.add(cx.getString(R.string.order_state_order_coupon));
		mDataList.add(cx.getString(R.string.order_state_order_total_price));
		
		return mDataList;
	}
}
