package cn.jalnoria.connection;

import java.lang.reflect.Type;

import org.apache.http.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cn.jalnoria.connection.http.HttpResponse;

/** Receives a reply whose body is decoded to T; JalnoriaConnectionManager drives it. */
public class GsonHttpResponseHandler<T> {
	/** The date format the server writes, too. */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	final Type mType;

	public GsonHttpResponseHandler(Type type) {
		mType = type;
	}

	public void onSuccess(int statusCode, Header[] headers, HttpResponse<T> response) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<T> errorResponse) {
	}
}
