package cn.jalnoria.connection.http;

/** A decoded reply: the envelope's body as T (null when the call failed). */
public class HttpResponse<T> {
	public T body;
}
