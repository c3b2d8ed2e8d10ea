/*
 * Three point counts for a customer: total, earned and spent.
 */
package cn.jalnoria.model;

public class PointSummary {
	public int total;
	public int earned;
	public int spent;
}
