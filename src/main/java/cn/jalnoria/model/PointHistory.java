package cn.jalnoria.model;

public class PointHistory {
	/** Signed number, e.g. "-120". */
	public String points;
	public String description;
	/** "yyyy-MM-dd HH:mm:ss". */
	public String date_added;
}
