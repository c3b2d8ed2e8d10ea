/*
 * A product as listed, liked or ordered. Equality and hash use product_id alone, so two instances
 * with the same id count as one in indexOf, contains or a HashSet; MarketFragment relies on this
 * to find a liked product. Serializable for Intent extras.
 */
package cn.jalnoria.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	public int product_id;
	/** May contain HTML. */
	public String name;
	public String image;
	public List<Image> images;
	public String description;
	public float price;
	public Integer points;
	/** Inside orders: the ordered quantity. */
	public int quantity;
	public boolean is_liked;

	@Override
	public boolean equals(Object o) {
		return o instanceof Product && ((Product) o).product_id == product_id;
	}

	@Override
	public int hashCode() {
		return product_id;
	}
}
