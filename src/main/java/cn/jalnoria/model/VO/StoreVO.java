/*
 * Value object wrapping a list of stores in one public field.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Store;

import java.util.List;

public class StoreVO {
	public List<Store> stores;

}
