/*
 * One board message: author name, avatar, department, text and creation time.
 */
package cn.jalnoria.model;

import java.util.Date;

public class BBSMessage {
	public String customer_name;
	public String customer_avatar;
	public String department_name;
	public String content;
	public Date date_created;
}
