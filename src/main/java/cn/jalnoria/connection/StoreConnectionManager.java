/*
 * Offers one route with no arguments, whose reply goes to a handler typed for StoreVO.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.model.VO.StoreVO;

/** Route store/getOnLineStores: the cities the shop serves. */
public class StoreConnectionManager {
	public static void getOnLineStores(GsonHttpResponseHandler<StoreVO> handler) {
		post("store/getOnLineStores", args(), handler);
	}
}
