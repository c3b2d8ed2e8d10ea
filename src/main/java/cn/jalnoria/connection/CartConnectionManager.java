package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.json;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import java.util.List;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.CartProduct;

/** Routes cart/*: the signed-in customer's cart. */
public class CartConnectionManager {
	public static void getProductFromCart(GsonHttpResponseHandler<List<CartProduct>> handler) {
		post("cart/getProductFromCart", args(), handler);
	}

	public static void addProductToCart(int product_id, int quantity, HttpResponseHandler handler) {
		post("cart/addProductToCart", args("product_id", product_id, "quantity", quantity), handler);
	}

	/** quantity: the line's new absolute quantity. */
	public static void updateProductFromCart(int product_id, int quantity, HttpResponseHandler handler) {
		post("cart/updateProductFromCart", args("product_id", product_id, "quantity", quantity), handler);
	}

	/** products: a JSON array of the CartProduct objects; lines are matched by product_id. */
	public static void deleteProductsFromCart(List<CartProduct> products, HttpResponseHandler handler) {
		post("cart/deleteProductsFromCart", args("products", json(products)), handler);
	}
}
