/*
 * Value object pairing a customer id with a store id, both ints.
 */
package cn.jalnoria.model.VO;

public class PreferenceVO {
	public int customer_id;
	public int store_id;
}
