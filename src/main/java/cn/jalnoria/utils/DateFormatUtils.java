/*
 * Formats dates through one shared, lazily created instance whose single formatter is reached only
 * through synchronized methods.
 */
package cn.jalnoria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

	private static DateFormatUtils sInstance;

	/**
	 * SimpleDateFormat keeps mutable state, so it is used only inside the synchronized method.
	 */
	private final SimpleDateFormat mOrderDetailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public static synchronized DateFormatUtils getInstance() {
		if (sInstance == null) {
			sInstance = new DateFormatUtils();
		}
		return sInstance;
	}

	/** "yyyy-MM-dd HH:mm"; a null date gives "". */
	public synchronized String orderDetailDateFormat(Date date) {
		return date == null ? "" : mOrderDetailFormat.format(date);
	}
}
