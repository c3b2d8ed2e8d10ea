/*
 * The customer's profile as public fields, Serializable so it fits in an Intent extra.
 * MenuFragment shows firstname, or telephone when that is empty, with point and avatar; openBlog
 * sends jalnoria_id as the web key.
 */
package cn.jalnoria.model;

import java.io.Serializable;

public class Customer implements Serializable {
	private static final long serialVersionUID = 1L;
	public String telephone;
	public String avatar;
	public int point;
	public String jalnoria_id;
	public String card_number;
	public String firstname;
	public String realname;
	/** "yyyy-MM-dd"; "0000-00-00" when unset. */
	public String birthday;
	/** "male", "female" or "". */
	public String gender = "";
	public String industry;
	public String company;
	public String email;
	public String interest;
	public Location location;
}
