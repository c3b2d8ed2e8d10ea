/*
 * Value object holding a list of products with an int count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Product;

import java.util.List;

public class ProductsVO {

	public int count;

	public List<Product> products;

}
