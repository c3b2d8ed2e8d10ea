/*
 * A draw with its id, name, points value and the list of prizes it carries.
 */
package cn.jalnoria.model;

import java.util.List;

public class DrawItem {
	public int draw_id;
	public String name;
	public int points;
	public List<Prize> prize_info;

	public static class Prize {
		public String prize_name;
		public String product_image;
	}
}
