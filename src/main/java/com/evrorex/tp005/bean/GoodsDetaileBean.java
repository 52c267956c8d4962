/*
 * Holds the detail fields of one goods item, all as strings with plain getters and setters: id,
 * name, image, shop and market price, category, promotion start and end dates, click count,
 * goodsurl and discount. Unlike GoodsBean it does not implement Serializable, so it cannot be put
 * into an Intent as a Serializable extra.
 */
package com.evrorex.tp005.bean;

/**
 * @description 商品详情Bean
 */
public class GoodsDetaileBean {
	private String goods_id;
	private String goods_name;
	private String goods_img;
	/**
	 * Both prices are strings, so arithmetic or comparison needs parsing first.
	 */
	private String shop_price;
	private String market_price;
	private String cat_id;
	/**
	 * The promotion dates are kept as received text; nothing here parses them or checks that the
	 * start comes before the end.
	 */
	private String promote_start_date;
	private String promote_end_date;
	/**
	 * click_count is a string, so comparing counts as text misorders them: "9" sorts after "10".
	 */
	private String click_count;
	private String goodsurl;
	/**
	 * discount is stored as text and used as given; nothing here converts or range-checks it.
	 */
	private String discount;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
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

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getPromote_start_date() {
		return promote_start_date;
	}

	public void setPromote_start_date(String promote_start_date) {
		this.promote_start_date = promote_start_date;
	}

	public String getPromote_end_date() {
		return promote_end_date;
	}

	public void setPromote_end_date(String promote_end_date) {
		this.promote_end_date = promote_end_date;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
