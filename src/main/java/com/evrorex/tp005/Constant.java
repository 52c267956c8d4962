/*
 * Holds shared integer codes used across screens. Request results are 1 for success and 0 for
 * failure, and negative values mark registration errors. Codes 10–12 and 198–202 are named for
 * order and cart steps, alongside mutable static fields.
 */
package com.evrorex.tp005;

import com.evrorex.sunshop.R;

public class Constant {
	public static final int FAILED = 0;// 失败
	public static final int SUCCESS = 1;// 请求成功
	public static final int SEND_EMAIL_SUCCESS = 2;// 发送邮件成功
	// ================= 错处信息================//
	/** 密码不同 */
	public static final int PASSWORD_NOT_SAME = -2;
	/** 姓名为空 */
	public static final int NULL_USERNAME = -4;
	/** email存在 */
	public static final int EMAIL_EXIST = -5;
	public static final int EMAIL_ERROR = -3;
	public static final int USERNAME_EXIST = -1;
	//======================================
	public static final int PAYID=10;
	public static final int SENDTYPE=11;
	public static final int ADDRESS=12;
	
	public static final int DETAIL_SHOPCAR=199;//添加到购物车
	public static final int SHOPCAR_WRITE_ORDER=200;//立即购买立即去结算
	
	public static final int SHOPCAR_DETAIL=198;//结算
	
	public static final int WRITE_ORDER_SHOPCAR_MAIN=201;//提交订单
	public static final int WRITE_ORDER_SHOPCAR_MY=202;//我的订单
	
	/**
	 * These statics are plain shared fields that any screen can read or overwrite. tel starts as
	 * null, while from and city start empty.
	 */
	public static String tel;
	public static int comment=0;
	public static String from="";
	public static String city="";//记录搜索关键词的城市
	
	/**
	 * This is resolved once, when the class is first initialized, so IApplication.getInstance()
	 * must already return a live instance the first time Constant is touched.
	 */
	public static String appName=IApplication.getInstance().getApplicationContext().getString(R.string.app_name);
}
