/*
 * One app's id, name, logo, description and Android download address.
 */
package cn.jalnoria.model;

public class AppInfo {
	public String id;
	public String name;
	public String logo;
	public String desc;
	public String downloadurl_android;
}
