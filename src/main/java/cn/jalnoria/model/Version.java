/*
 * Plain data holder for a version string and the URL it can be downloaded from.
 */
package cn.jalnoria.model;

public class Version {
	public String version;
	public String download_url;
}
