/*
 * Wraps a push-operation result as a JSON object with an "ack" code, a "message" and an optional
 * "extra" object. It can be built from a code, from a code and text, from an HTTP BaseResponse or
 * by parsing a JSON string. Getters never throw and fall back to defaults when a field is missing.
 */
package com.pelvavia.android.common;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.http.response.BaseResponse;
import com.pelvavia.android.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushResponse {
	
	public static final int REQUEST_ACK_SUCCESS = 0;//OK
	public static final int REQUEST_ACK_FAIL = 1;
	public static final int REQUEST_ACK_NETWORK_ISSUE = 2;//网络问题
	public static final int REQUEST_ACK_ILLEGAL = 300;
	public static final int REQUEST_ACK_ERROR_PARAM = 401;//错误的参数
	public static final int REQUEST_ACK_PARAM_ILLEAGLE_LETTER = 402;//参数里有特殊符号
	public static final int REQUEST_ACK_UNKNOWN = 900;
	
	public static final String MESSAGE = "message";
	public static final String ACK  = "ack";
	public static final String EXTRA = "extra";
	
	private JSONObject mObject = new JSONObject();
	
	public PushResponse() {}
	public PushResponse(int ackCode) {
		
		String message = "";
		
		// Only SUCCESS, ERROR_PARAM, PARAM_ILLEAGLE_LETTER and ILLEGAL have text; FAIL,
		// NETWORK_ISSUE, UNKNOWN or any other code keeps the empty message.
		switch(ackCode) {
		case REQUEST_ACK_SUCCESS:
			message = "ok";
			break;
		case REQUEST_ACK_ERROR_PARAM:
			message = "Params error, please check them carefully.";
			break;
		case REQUEST_ACK_PARAM_ILLEAGLE_LETTER:
			message = "The string param only contains number, letter and chinese.";
			break;
		case REQUEST_ACK_ILLEGAL:
			message = "Your device has not registered to A2DM or CMS.";
			break;
		}
		try {
			mObject.put(ACK, ackCode);
			mObject.put(MESSAGE, message);
		} catch (JSONException e) {
			
		}
	}
	public PushResponse(int ackCode, String message) {
		
		try {
			mObject.put(ACK, ackCode);
			mObject.put(MESSAGE, message);
		} catch (JSONException e) {
			
		}
	}
	
	public PushResponse(BaseResponse baseResponse) {
		
		try {
			if (baseResponse == null || !baseResponse.isStatusOk()) {
				// A null response, which BaseRequest.execute returns on IOException, maps to ack
				// 2; a non-OK response keeps the server's status as the ack code.
				mObject.put(ACK, baseResponse == null ? REQUEST_ACK_NETWORK_ISSUE : baseResponse.status());
				mObject.put(MESSAGE, "Failed");
			} else {
				// No message is stored on success, so getMessage returns "No Message" for this
				// case.
				mObject.put(ACK, REQUEST_ACK_SUCCESS);
			}
		} catch (Exception e) {
			LogUtil.error("com.pelvavia.android.push", e);
		}
	}
	
	public PushResponse(String jsonString) {
		
		try {
			// If parsing fails, mObject stays the empty object from the field initializer, so
			// getAckCode then reports 2 and getMessage "No Message".
			mObject = new JSONObject(jsonString);
		} catch (JSONException e) {
		}
	}
	public void setExtra(JSONObject json) {
		try {
			mObject.put(EXTRA, json);
		} catch (JSONException e) {
		}
	}

	public int getAckCode() {
		// A missing or non-numeric "ack" reads as NETWORK_ISSUE, so an empty or unparsable
		// response counts as a network failure.
		int ackCode = REQUEST_ACK_NETWORK_ISSUE;
		try {
			ackCode = mObject.getInt(ACK);
		} catch (JSONException e) {
		}

		return ackCode;
	}
	
	public String getMessage() {
		String message = "No Message";
		try {
			message = mObject.getString(MESSAGE);
		} catch (JSONException e) {
		}
		return message;
	}
	
	public JSONObject getExtra() {
		JSONObject extra;
		try {
			// A missing "extra", or one that is not an object, yields a new empty object that is
			// not stored back.
			extra = mObject.getJSONObject(EXTRA);
		} catch (JSONException e) {
			extra = new JSONObject();
		}
		return extra;
	}
	
	@Override
	public String toString() {
		return NBSJSONObjectInstrumentation.toString(mObject);
	}

}
