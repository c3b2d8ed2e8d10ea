/*
 * Gives each order route under order/ one static method that bundles its parameters as name/value
 * pairs through args and hands them, with the caller's handler, to post. No state is kept here,
 * and no method checks its input. Lookups that take a GsonHttpResponseHandler name the model type
 * that goes with the reply; the other routes take the plain handler.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.OrderDetail;
import cn.jalnoria.model.VO.OrderVO;

/** Routes order/*: shipping methods, orders and their payment. */
public class OrderConnectionManager {
	/**
	 * Takes no parameters, so args() is passed with no pairs.
	 */
	public static void getShipMethod(HttpResponseHandler handler) {
		post("order/getShipMethod", args(), handler);
	}

	/**
	 * order_products: JSON text {"order_products":[{"product_id":1,"quantity":2},...]}, sent as a string;
	 * payment_method: "alipay", "wxpay" or null (nothing to pay in money).
	 */
	public static void commitOrderV2(String order_products, String comment, String shipping_code, String payment_method,
			int address_id, HttpResponseHandler handler) {
		// order_products goes out as the caller's JSON string, unchanged, and a null
		// payment_method is handed to args as null rather than left out here.
		post("order/commitOrderV2", args("order_products", order_products, "comment", comment, "shipping_code", shipping_code,
				"payment_method", payment_method, "address_id", address_id), handler);
	}

	public static void getOrderState(int order_id, GsonHttpResponseHandler<OrderDetail> handler) {
		post("order/getOrderState", args("order_id", order_id), handler);
	}

	/** status_ids: comma-separated, e.g. "1,2,5". */
	public static void getOrders(String status_ids, int offset, int limit, GsonHttpResponseHandler<OrderVO> handler) {
		post("order/getOrders", args("status_ids", status_ids, "offset", offset, "limit", limit), handler);
	}

	/**
	 * order_id is a String here, while getOrderState and changeOrderPayment take it as an int.
	 */
	public static void updateStatus(String order_id, String status_id, HttpResponseHandler handler) {
		post("order/updateStatus", args("order_id", order_id, "status_id", status_id), handler);
	}

	public static void payOrderWithPoints(String order_id, HttpResponseHandler handler) {
		post("order/payOrderWithPoints", args("order_id", order_id), handler);
	}

	public static void changeOrderPayment(int order_id, String payment_code, HttpResponseHandler handler) {
		post("order/changeOrderPayment", args("order_id", order_id, "payment_code", payment_code), handler);
	}

	/** The payment SDK's confirmation; payment: "alipay" or "wxpay". */
	public static void markPaid(String order_id, String payment, HttpResponseHandler handler) {
		post("order/markPaid", args("order_id", order_id, "payment", payment), handler);
	}
}
