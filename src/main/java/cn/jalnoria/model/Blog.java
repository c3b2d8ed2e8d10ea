package cn.jalnoria.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Blog implements Serializable {
	private static final long serialVersionUID = 1L;
	public int blog_id;
	public String title;
	public String description;
	public String url;
	public String image;
	public String thumb_large;
	public List<Image> images;
	/** HTML body. */
	public String content;
	/** A product id, a web address, or empty for the blog's own page. */
	public String hyperlink;
	/** The activity period the lists count down to. */
	public Date date_start;
	public Date date_end;
}
