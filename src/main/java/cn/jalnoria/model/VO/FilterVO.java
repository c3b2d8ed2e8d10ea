/*
 * Value object holding a list of filters with an Integer count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Filter;

import java.util.List;

public class FilterVO {
	
	public Integer count;
	
	public List<Filter> filters;

}
