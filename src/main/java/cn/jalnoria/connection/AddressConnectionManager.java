/*
 * Static wrappers that post address requests through JalnoriaConnectionManager and hand the raw
 * JSON reply to the caller's handler.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.json;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.model.Address;

/** Routes address/*: the signed-in customer's addresses. */
public class AddressConnectionManager {
	public static void getAddressList(HttpResponseHandler handler) {
		// Sends an empty JSON object; the server selects the customer by the session cookie.
		post("address/getAddressList", args(), handler);
	}

	public static void getUserDefaultAddress(HttpResponseHandler handler) {
		post("address/getUserDefaultAddress", args(), handler);
	}

	/** address: the Address object's JSON (location_id is the chosen area). */
	public static void createAddress(Address address, HttpResponseHandler handler) {
		post("address/createAddress", args("address", json(address)), handler);
	}

	public static void updateAddress(Address address, HttpResponseHandler handler) {
		post("address/updateAddress", args("address", json(address)), handler);
	}

	/**
	 * The id goes as a JSON number under "address_id".
	 */
	public static void deleteAddress(int address_id, HttpResponseHandler handler) {
		post("address/deleteAddress", args("address_id", address_id), handler);
	}
}
