package cn.jalnoria.model;

public class TotalsItem {
	/** e.g. "sub_total", "shipping", "total". */
	public String code;
	public String title;
	/** Decimal string. */
	public String value;
}
