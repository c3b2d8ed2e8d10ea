/*
 * Value object wrapping a list of locations in one public field.
 */
package cn.jalnoria.model.VO;

import cn.jalnoria.model.Location;

import java.util.List;

public class LocationVO {

	public List<Location> locations;
}
