/*
 * Wraps each product route under product/ in one static method that passes its parameters through
 * args to post, along with the caller's handler. Listing routes page by offset and limit and take
 * a GsonHttpResponseHandler typed for their reply, while liking and unliking take the plain
 * handler.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;

/** Routes product/*: the current store's products and the customer's likes. */
public class ProductConnectionManager {
	public static void getProducts(int offset, int limit, GsonHttpResponseHandler<ProductsVO> handler) {
		post("product/getProducts", args("offset", offset, "limit", limit), handler);
	}

	public static void getProduct(int product_id, GsonHttpResponseHandler<Product> handler) {
		post("product/getProduct", args("product_id", product_id), handler);
	}

	public static void getLikeProducts(int offset, int limit, GsonHttpResponseHandler<ProductsVO> handler) {
		post("product/getLikeProducts", args("offset", offset, "limit", limit), handler);
	}

	/** Products with min_points <= points <= max_points; a negative bound is open. */
	public static void getProfileProducts(int min_points, int max_points, int limit, int offset, GsonHttpResponseHandler<ProductsVO> handler) {
		// Parameters come as limit then offset, the reverse of getProducts and getLikeProducts, so
		// positional callers must swap them; the pairs are named, so the route still sees the
		// right values.
		post("product/getProfileProducts", args("min_points", min_points, "max_points", max_points, "limit", limit, "offset", offset), handler);
	}

	public static void likeProduct(int product_id, HttpResponseHandler handler) {
		post("product/likeProduct", args("product_id", product_id), handler);
	}

	public static void unlikeProduct(int product_id, HttpResponseHandler handler) {
		post("product/unlikeProduct", args("product_id", product_id), handler);
	}
}
