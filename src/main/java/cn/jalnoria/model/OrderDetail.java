/*
 * One order in full: status as strings, shipping address, status history, products, and money
 * totals held in Totals.money.
 */
package cn.jalnoria.model;

import java.util.Date;
import java.util.List;

public class OrderDetail {
	public String order_id;
	public String status;
	public String status_id;
	public Date created;
	public float price_total;
	public int point_total;
	public Address shipping_info;
	/** Newest first. */
	public List<OrderStatus> history;
	public List<Product> products;
	public Totals totals;

	public static class Totals {
		public List<TotalsItem> money;
	}
}
