package cn.jalnoria.model;

import java.io.Serializable;

public class CartProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	public int product_id;
	public String name;
	public String thumb;
	public float price;
	public int points;
	public int quantity;
	public int available_qty;
	/** true when the stock is tracked, so quantity may not exceed available_qty. */
	public boolean stock;
	/** 0 means no cap. */
	public int maximum;
	public boolean is_disabled;

	@Override
	public boolean equals(Object o) {
		return o instanceof CartProduct && ((CartProduct) o).product_id == product_id;
	}

	@Override
	public int hashCode() {
		return product_id;
	}
}
