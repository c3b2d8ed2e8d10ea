/*
 * An order summary; boxed ids stay null when a response lacks them. It holds the payment code,
 * money and point totals, products and creation time.
 */
package cn.jalnoria.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer order_id;
	public Integer status_id;
	/** "alipay" or "wxpay". */
	public String payment_code;
	public float price_total;
	public int point_total;
	public List<Product> products;
	public Date created;
}
