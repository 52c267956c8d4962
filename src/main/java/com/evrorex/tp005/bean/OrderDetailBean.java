/*
 * Pairs one OrderBean with the list of GoodsBean entries in that order; both references are stored
 * as passed and start as null.
 */
package com.evrorex.tp005.bean;

import java.util.List;

/**
 * @description 订单详情Bean
 */
public class OrderDetailBean {
	private OrderBean order;
	private List<GoodsBean> goods_list;

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

	public List<GoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<GoodsBean> goods_list) {
		this.goods_list = goods_list;
	}
}
