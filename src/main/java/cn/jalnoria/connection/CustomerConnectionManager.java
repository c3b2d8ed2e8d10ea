/*
 * Static wrappers for customer requests. Calls with a plain HttpResponseHandler receive the raw
 * JSON reply, while GsonHttpResponseHandler ones receive the body decoded into their type. Every
 * call relies on the session cookie that signin stored.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.json;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import java.util.List;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.Customer;
import cn.jalnoria.model.DrawItem;
import cn.jalnoria.model.VO.CouponVO;
import cn.jalnoria.model.VO.DrawHistoryVO;
import cn.jalnoria.model.VO.PointHistoryVO;
import cn.jalnoria.model.VO.PreferenceVO;

/** Routes customer/*: the signed-in customer's profile, preference, points, coupons and draws. */
public class CustomerConnectionManager {
	/**
	 * Raw reply; SignInActivity reads its "body" object into a Customer.
	 */
	public static void getCurrentCustomer(HttpResponseHandler handler) {
		post("customer/getCurrentCustomer", args(), handler);
	}

	public static void getCustomerPreference(GsonHttpResponseHandler<PreferenceVO> handler) {
		post("customer/getCustomerPreference", args(), handler);
	}

	/**
	 * Sends only the store id; the request still carries the old X-Store-Id unless changeStoreId
	 * ran first.
	 */
	public static void updateCustomerPreference(int store_id, HttpResponseHandler handler) {
		post("customer/updateCustomerPreference", args("store_id", store_id), handler);
	}

	/** customer: the whole Customer object's JSON. */
	public static void updateCustomer(Customer customer, HttpResponseHandler handler) {
		post("customer/updateCustomer", args("customer", json(customer)), handler);
	}

	public static void checkCustomerProfile(HttpResponseHandler handler) {
		post("customer/checkCustomerProfile", args(), handler);
	}

	/** type: 0 all, 1 earned, 2 spent. */
	public static void getPointHistory(int type, int offset, int limit, GsonHttpResponseHandler<PointHistoryVO> handler) {
		post("customer/getPointHistory", args("type", type, "offset", offset, "limit", limit), handler);
	}

	public static void getCoupons(int offset, int limit, GsonHttpResponseHandler<CouponVO> handler) {
		post("customer/getCoupons", args("offset", offset, "limit", limit), handler);
	}

	public static void getDrawItems(GsonHttpResponseHandler<List<DrawItem>> handler) {
		post("customer/getDrawItems", args(), handler);
	}

	public static void getDrawHistory(int offset, int limit, GsonHttpResponseHandler<DrawHistoryVO> handler) {
		post("customer/getDrawHistory", args("offset", offset, "limit", limit), handler);
	}

	public static void addReadingReward(String blog_id, HttpResponseHandler handler) {
		// blog_id is a String here, so it goes out as a JSON string, not a number.
		post("customer/addReadingReward", args("blog_id", blog_id), handler);
	}
}
