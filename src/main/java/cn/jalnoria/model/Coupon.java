/*
 * A coupon's name, picture, status and the dates it is valid between.
 */
package cn.jalnoria.model;

import java.util.Date;

public class Coupon {
	public String coupon_name;
	public String coupon_image;
	/** "active", "expired" or "used". */
	public String status;
	public Date date_start;
	public Date date_end;
}
