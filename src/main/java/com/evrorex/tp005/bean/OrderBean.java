/*
 * Carries one order's full record as text: its ids, the consignee's contact details, the payment
 * and shipping names, formatted and raw amounts, the add time, three status fields and a
 * postscript. Every field is a String that its setter stores and its getter hands back unchanged,
 * with no parsing, validation or defaults, so any field that was never set reads as null.
 */
package com.evrorex.tp005.bean;

/**
 * @description 订单Bean
 */
public class OrderBean {
	private String order_id;
	private String order_sn;
	private String consignee;
	/**
	 * mobile and address are stored as given; no format or length is checked.
	 */
	private String mobile;
	private String address;
	private String pay_name;
	private String shipping_name;
	/**
	 * The formated_ amounts and order_amount are separate fields; setting one never updates
	 * another, so a caller that changes one must set the others itself.
	 */
	private String formated_goods_amount;
	private String formated_shipping_fee;
	private String formated_order_amount;
	private String formated_add_time;
	/**
	 * order_status, pay_status and shipping_status are independent strings; no combination is
	 * enforced here, so any pairing the caller sets is kept.
	 */
	private String order_status;
	private String pay_status;
	private String shipping_status;
	/**
	 * pay_status_t is a separate field beside pay_status; this class never keeps the two in step.
	 */
	private String pay_status_t;
	private String order_amount;
	/**
	 * postscript may be null or empty; both are stored as they are.
	 */
	private String postscript;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getFormated_goods_amount() {
		return formated_goods_amount;
	}

	public void setFormated_goods_amount(String formated_goods_amount) {
		this.formated_goods_amount = formated_goods_amount;
	}

	public String getFormated_shipping_fee() {
		return formated_shipping_fee;
	}

	public void setFormated_shipping_fee(String formated_shipping_fee) {
		this.formated_shipping_fee = formated_shipping_fee;
	}

	public String getFormated_order_amount() {
		return formated_order_amount;
	}

	public void setFormated_order_amount(String formated_order_amount) {
		this.formated_order_amount = formated_order_amount;
	}

	public String getFormated_add_time() {
		return formated_add_time;
	}

	public void setFormated_add_time(String formated_add_time) {
		this.formated_add_time = formated_add_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	public String getPay_status_t() {
		return pay_status_t;
	}

	public void setPay_status_t(String pay_status_t) {
		this.pay_status_t = pay_status_t;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
}
