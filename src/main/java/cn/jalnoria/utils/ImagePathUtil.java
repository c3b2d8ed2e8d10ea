/*
 * Strips the query string from image URLs, except URLs containing "qrcode" or "barcode".
 */
package cn.jalnoria.utils;

/***
 * 图像URl辅助类
 * 
 */
public class ImagePathUtil {

	/***
	 * 格式化图像URL,去掉查询字符串(二维码、条形码除外)
	 * 
	 * @param url
	 *            原图像URL
	 */
	public static String formatImageUrl(String url) {
		if (url.contains("?")) {
			if (!url.contains("qrcode") && !url.contains("barcode")) {
				// For example, "a.jpg?w=100" becomes "a.jpg". The keyword test covers the whole
				// URL, path included.
				return url.substring(0, url.indexOf('?'));
			} else {
				return url;
			}
		} else {// URL没带查询字符串
			return url;
		}
	}
}
