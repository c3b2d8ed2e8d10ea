/*
 * Holds the WeChat app id, app key and app secret, plus the partner id and partner key, as public
 * static string constants.
 */
package cn.jalnoria.pay.wechat;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_KEY = "YOUR_WECHAT_APP_KEY";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	public static final String PARTNER_KEY = "YOUR_WECHAT_PARTNER_KEY";
}
