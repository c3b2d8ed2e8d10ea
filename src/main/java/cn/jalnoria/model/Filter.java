/*
 * A product filter option: numeric id and display name, as public fields.
 */
package cn.jalnoria.model;

public class Filter {
	public int filter_id;
	public String name;
}
