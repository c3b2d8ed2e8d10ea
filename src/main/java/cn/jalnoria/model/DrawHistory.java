/*
 * One past draw: prize name, product picture and when it was added.
 */
package cn.jalnoria.model;

public class DrawHistory {
	public String prize_name;
	public String product_image;
	/** "yyyy-MM-dd HH:mm:ss". */
	public String date_added;
}
