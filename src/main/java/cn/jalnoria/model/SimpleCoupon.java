/*
 * Plain data holder: a coupon's title with its start and end time, all kept as strings.
 */
package cn.jalnoria.model;

public class SimpleCoupon {
	public String title;
	public String start_time;
	public String end_time;
}
