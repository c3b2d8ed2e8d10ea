/*
 * Value object holding a list of orders with an Integer count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Order;

import java.util.List;

public class OrderVO {

	public Integer count;

	public List<Order> orders;

}
