/*
 * Value object holding lucky draw history entries with an int count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.DrawHistory;

import java.util.List;

public class DrawHistoryVO {

	public int count;

	public List<DrawHistory> lucky_draw_history_list;

}
