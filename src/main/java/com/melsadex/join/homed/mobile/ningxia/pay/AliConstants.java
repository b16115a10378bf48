/*
 * Static Alipay partner, seller and RSA key strings; PayActivity checks three of them before it
 * starts an Alipay payment.
 */
package com.melsadex.join.homed.mobile.ningxia.pay;

public class AliConstants {

	/**
	 * 合作身份者id
	 */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	/**
	 * 收款支付宝帐号
	 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	/**
	 * 商户私钥
	 */
	public static final String RSA_PRIVATE = "000000";

	/**
	 * 支付宝公钥
	 */
	public static final String RSA_PUBLIC = "";
	
}
