package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.json;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;

/** Routes appdownload/*: the promoted apps, download records and the download coupon. */
public class AppDownloadConnectionManager {
	public static void getAppList(HttpResponseHandler handler) {
		post("appdownload/getAppList", args(), handler);
	}

	/** status: 1 started, 2 finished, 3 stopped, 4 deleted, 5 installed, 6 uninstalled. */
	public static void sendAppRecord(int app_id, int card_no, int status, HttpResponseHandler handler) {
		post("appdownload/sendAppRecord", args("app_id", app_id, "card_no", card_no, "status", status), handler);
	}

	/** app_ids: a JSON array of the downloaded apps' ids. */
	public static void addCoupon(Integer[] app_ids, int card_no, HttpResponseHandler handler) {
		post("appdownload/addCoupon", args("app_ids", json(app_ids), "card_no", card_no), handler);
	}
}
