/*
 * A product category: numeric id and display name, as public fields.
 */
package cn.jalnoria.model;

public class Category {
	public int category_id;
	public String name;
}
