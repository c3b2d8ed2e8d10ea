/*
 * Formats a millisecond duration as a countdown string and a Date as year-month-day.
 */
package cn.jalnoria.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String SHORT_DATE_FORMATTER = "yyyy-MM-dd";
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat SDF = new SimpleDateFormat("hh:mm:ss"); 

	/**
	 * Under one day the result is zero-padded hours:minutes:seconds: 3,725,000 ms is 3725 s,
	 * giving "01:02:05". From 86,400,000 ms upward only the whole day count is shown: 90,000,000
	 * ms gives "1天后".
	 */
	public static String dateDiff(long durationMillis) {
		long seconds = (durationMillis / 1000) % 60;
		long minutes = ((durationMillis / 1000) / 60) % 60;
		long hour = ((durationMillis / 1000) / 60 / 60) % 24;
		long day = ((durationMillis / 1000) / 60 / 60 / 24);
		String str = "";
		if (day == 0) {
			str = (24 * day + hour >= 10 ? 24 * day + hour : "0" + hour) 
			+ ":" + 
		        (minutes >= 10 ? minutes : "0" + minutes) 
		    + ":" + 
		        (seconds >= 10 ? seconds : "0" + seconds);
		} else { // 剩余多天
			str = day + "天后"; 
		}
		return str;
	}

    
    public static String shortDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_FORMATTER, Locale.CHINA);
        return sdf.format(date);
    }
    
}
