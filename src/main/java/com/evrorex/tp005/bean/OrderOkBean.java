/*
 * Holds the reply to placing an order: a success value, the new order's id and number, its add
 * time and a note, all as text.
 */
package com.evrorex.tp005.bean;

/**
 * @description 下单结果Bean
 */
public class OrderOkBean {
	/**
	 * success is a String, so testing it means comparing text, not reading a boolean.
	 */
	private String success;
	private String order_id;
	private String order_sn;
	private String add_time;
	private String note;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
