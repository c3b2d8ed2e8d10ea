/*
 * Value object pairing a list of blogs with an Integer count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Blog;

import java.util.ArrayList;

public class BlogVO {

	public ArrayList<Blog> blogs;

	public Integer count;
}
