/*
 * Offers the sign/ routes as static methods that hand their arguments and handler to post.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;

/** Routes sign/*. signin opens the "session" cookie. */
public class SignConnentionManager {
	public static void signin(String account, String password, HttpResponseHandler handler) {
		post("sign/signin", args("account", account, "password", password), handler);
	}

	public static void changePassword(String old_password, String new_password, String confirm_password, HttpResponseHandler handler) {
		// All three passwords are sent as given; nothing here compares new_password with
		// confirm_password.
		post("sign/changePassword", args("old_password", old_password, "new_password", new_password, "confirm_password", confirm_password), handler);
	}
}
