/*
 * Static wrappers for blog requests; each reply body is decoded by Gson into the type the handler
 * was built with.
 */
package cn.jalnoria.connection;

import static cn.jalnoria.connection.JalnoriaConnectionManager.args;
import static cn.jalnoria.connection.JalnoriaConnectionManager.post;

import cn.jalnoria.model.Blog;
import cn.jalnoria.model.VO.BlogVO;
import cn.jalnoria.model.VO.MessageVO;

/** Routes blog/*: the current store's blogs and the forum timeline. */
public class BlogConnectionManager {
	/**
	 * Paged: offset is the index of the first item and limit the page size, both sent as JSON
	 * numbers.
	 */
	public static void getBlogs(int offset, int limit, GsonHttpResponseHandler<BlogVO> handler) {
		post("blog/getBlogs", args("offset", offset, "limit", limit), handler);
	}

	public static void getBlogDetail(int blog_id, GsonHttpResponseHandler<Blog> handler) {
		post("blog/getBlogDetail", args("blog_id", blog_id), handler);
	}

	public static void getMessages(int offset, int limit, GsonHttpResponseHandler<MessageVO> handler) {
		post("blog/getMessages", args("offset", offset, "limit", limit), handler);
	}
}
