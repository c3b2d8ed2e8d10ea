package cn.jalnoria.utils;

import java.util.regex.Pattern;

public class StrUtils {

	/** Mainland mobile numbers: 11 digits starting with 13x-19x. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** Chinese or Latin letters; words may be split by one space or a middle dot. */
	private static final Pattern REAL_NAME = Pattern
			.compile("^[\\u4e00-\\u9fa5A-Za-z]+([ \\u00b7][\\u4e00-\\u9fa5A-Za-z]+)*$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Null, empty and blank strings are empty. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Strips the tags and common entities that remain after Html.fromHtml, and trims. */
	public static String convertHtmlToText(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?s)<[^>]*>", "");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
				.replace('\u00a0', ' ');
		return text.trim();
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** Character check for real names, at most 20 characters; callers check the exact length themselves. */
	public static boolean isLegalString(String s) {
		return s != null && s.length() <= 20 && REAL_NAME.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}
}
