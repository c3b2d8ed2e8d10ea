/*
 * Value object bundling a points summary, an Integer count and a list of point history items.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.PointHistory;
import cn.jalnoria.model.PointSummary;

import java.util.ArrayList;

public class PointHistoryVO {

	public PointSummary summary;

	public Integer count;

	public ArrayList<PointHistory> items;

}
