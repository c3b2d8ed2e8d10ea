package cn.jalnoria.utils;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;

import org.json.JSONObject;

/**
 * Reading reward: the server grants the points once per blog and customer.
 */
public class RewordPointUtil {

	private static final String TAG = "RewordPointUtil";

	/** Records the reading of blogId; on success the customer (and its points) is re-read. */
	public static void createOrUpdateReward(final String blogId) {
		if (JalnoriaApplication.getCurrentUser() == null || StrUtils.isEmpty(blogId)) {
			return;
		}
		CustomerConnectionManager.addReadingReward(blogId, new JalnoriaConnectionManager.HttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject obj) {
				JalnoriaApplication.updateCustomer();
			}

			@Override
			public void onException(ConnectionException exc) {
				Logger.debug(TAG, "reading reward for blog " + blogId + ": " + exc.getServerMessage());
			}
		});
	}
}
