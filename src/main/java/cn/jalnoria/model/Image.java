/*
 * One image of a blog or product, known only by its large thumbnail address.
 */
package cn.jalnoria.model;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	public String thumb_large;
}
