/*
 * Holds one row of an order list: its ids, a total fee, a group flag, three status fields,
 * pay_status_t and the goods in that order, with plain getters and setters that store values
 * unchanged.
 */
package com.evrorex.tp005.bean;

import java.util.List;

/**
 * @description 订单列表Bean
 */
public class OrderListBean {
	private String order_id;
	private String order_sn;
	private String total_fee;
	/**
	 * is_group is a String, not a boolean, so the caller decides which text means a group order;
	 * nothing here checks it.
	 */
	private String is_group;
	private String order_status;
	private String pay_status;
	private String shipping_status;
	private String pay_status_t;
	/**
	 * goods_list is held by reference and is null until set, so callers must test it before
	 * iterating.
	 */
	private List<GoodsBean> goods_list;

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

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getIs_group() {
		return is_group;
	}

	public void setIs_group(String is_group) {
		this.is_group = is_group;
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

	public List<GoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<GoodsBean> goods_list) {
		this.goods_list = goods_list;
	}
}
