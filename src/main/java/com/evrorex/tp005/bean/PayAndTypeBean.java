/*
 * Holds one payment method and one shipping method side by side, with the shipping fee and
 * free_money as text, and is Serializable so it can be written out and read back as an object.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 支付方式与配送方式Bean
 */
public class PayAndTypeBean implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String pay_id;
	private String pay_name;
	private String shipping_id;
	private String shipping_name;
	/**
	 * shipping_fee and free_money are strings, so any comparison between them needs parsing by the
	 * caller.
	 */
	private String shipping_fee;
	private String free_money;

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getFree_money() {
		return free_money;
	}

	public void setFree_money(String free_money) {
		this.free_money = free_money;
	}
}
