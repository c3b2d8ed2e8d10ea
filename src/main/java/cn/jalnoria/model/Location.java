/*
 * A place in a three-level tree; parent_id names the location one level up.
 */
package cn.jalnoria.model;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	public int location_id;
	public int parent_id;
	public String name;
	/** 0 province, 1 city, 2 area. */
	public int level;
}
