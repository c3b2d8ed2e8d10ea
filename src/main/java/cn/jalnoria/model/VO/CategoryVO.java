/*
 * Value object wrapping a list of categories in one public field.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Category;

import java.util.List;

public class CategoryVO {

	public List<Category> categories;
}
