package cn.jalnoria.connection;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jalnoria.utils.ErrorMessageUtil;

/** A failed call: the server's error reply, or a transport error dressed as one (code E0000). */
public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;
	static final String TRANSPORT_ERROR = "E0000";

	private final JSONObject mRawData;
	private final String mCode;
	private final String mMessage;

	/** raw: the whole reply {"status":..., "body":{"error":{"code","message","data"}}}. */
	public ConnectionException(JSONObject raw) {
		super(raw.toString());
		mRawData = raw;
		JSONObject body = raw.optJSONObject("body");
		JSONObject error = body == null ? null : body.optJSONObject("error");
		mCode = error == null ? "" : error.optString("code");
		mMessage = error == null ? "" : error.optString("message");
	}

	ConnectionException(String message, Throwable cause) {
		this(transportReply(message));
		initCause(cause);
	}

	private static JSONObject transportReply(String message) {
		try {
			JSONObject error = new JSONObject().put("code", TRANSPORT_ERROR).put("message", message);
			return new JSONObject().put("status", "FAILED").put("body", new JSONObject().put("error", error));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getServerCode() {
		return mCode;
	}

	/** The server's message, else the text of the code's string resource, else "". */
	public String getServerMessage() {
		if (mMessage.length() > 0 || mCode.length() == 0) {
			return mMessage;
		}
		return ErrorMessageUtil.getErrorDesc(mCode);
	}

	public JSONObject getRawData() {
		return mRawData;
	}
}
