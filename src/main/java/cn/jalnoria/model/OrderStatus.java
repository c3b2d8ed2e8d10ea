/*
 * One entry of an order's status history: status id, label and time.
 */
package cn.jalnoria.model;

import java.util.Date;

public class OrderStatus {
	public String order_status_id;
	public String status;
	public Date created;
}
