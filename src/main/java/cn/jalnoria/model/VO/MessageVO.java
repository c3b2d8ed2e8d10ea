/*
 * Value object holding BBSMessage entries with an int count.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.BBSMessage;

import java.util.List;

public class MessageVO {

	public int count;

	public List<BBSMessage> messages;

}
