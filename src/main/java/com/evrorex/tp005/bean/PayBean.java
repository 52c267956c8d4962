package com.evrorex.tp005.bean;

/**
 * @description 支付信息Bean
 */
public class PayBean {
}
