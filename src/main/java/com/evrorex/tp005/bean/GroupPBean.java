/*
 * Plain mutable holder for one group-buy item: an id, a name, an image, three prices, a discount,
 * an order count and a rec_id, each kept as a String that the setters store and the getters return
 * unchanged.
 */
package com.evrorex.tp005.bean;

/**
 * @description 团购Bean
 */
public class GroupPBean {
	private String group_id;
	private String group_name;
	private String group_image;
	/**
	 * The three prices and the discount are text, not numbers, so callers that compare or add them
	 * must parse them first; an unset one reads as null.
	 */
	private String shop_price;
	private String market_price;
	private String promote_price;
	private String discount;
	/**
	 * already_orders is text as well, so a count such as "12" is never checked or converted here.
	 */
	private String already_orders;
	private String rec_id;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_image() {
		return group_image;
	}

	public void setGroup_image(String group_image) {
		this.group_image = group_image;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getAlready_orders() {
		return already_orders;
	}

	public void setAlready_orders(String already_orders) {
		this.already_orders = already_orders;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
}
