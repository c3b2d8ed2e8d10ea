/*
 * Holds the Alipay merchant partner id, seller account and RSA private and public key strings as
 * compile-time constants.
 */
package cn.jalnoria.pay.alipay;

public final class Keys {

	// 商户PID
    public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
    public static final String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER_ID";
	// 商户私钥
    public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 支付宝公钥
    public static final String PUBLIC = "YOUR_ALIPAY_PUBLIC_KEY";
}
