/*
 * Plain data holder pairing a store's id, which may be null, with its name.
 */
package cn.jalnoria.model;

public class Store {
	public Integer store_id;
	public String name;
}
