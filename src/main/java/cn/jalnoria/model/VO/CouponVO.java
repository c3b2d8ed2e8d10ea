/*
 * Value object holding a list of coupons with an int count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Coupon;

import java.util.ArrayList;

public class CouponVO {

	public int count;

	public ArrayList<Coupon> offer_coupons;

}
