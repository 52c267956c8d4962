/*
 * Holds one goods record: basic goods fields plus fields named for groups, orders and comments. A
 * given record fills only the fields its source supplies, and the rest stay null. goods_price,
 * shop_num and check are the only typed fields, so when never set they start at 0.0, 0 and false.
 * Because it implements Serializable, a whole record can go into an Intent or Bundle, and
 * SettlementLVAdapter receives lists of them.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 商品Bean
 */
public class GoodsBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized records readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String goods_img;
	/**
	 * The three prices here are strings, so arithmetic needs parsing first; goods_price below is
	 * the only price held as a number.
	 */
	private String shop_price;
	private String market_price;
	private String promote_price;
	private String discount;
	private String rec_id;
	private String is_group;
	private String cat_id;
	private String goods_number;
	/**
	 * As a primitive float, goods_price reads 0.0 when unset, so a missing value cannot be told
	 * apart from a real zero price.
	 */
	private float goods_price;
	/**
	 * shop_num reads 0 when never set, the same as an explicit zero.
	 */
	private int shop_num;
	/**
	 * check reads false until set; its getter is isCheck, following the boolean bean pattern, so a
	 * name-based mapper pairs it with a key "check".
	 */
	private boolean check;
	private String group_id;
	private String group_name;
	private String group_image;
	private String group_price;
	private String group_rebate;
	private String formated_lack_price;
	private String formated_end_date;
	private String orders_num;
	private String goodsurl;
	private String extension_code;
	private String comment_id;
	private String content;
	/**
	 * comment_rank is stored as text, so any numeric comparison needs parsing first.
	 */
	private String comment_rank;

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

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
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

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getIs_group() {
		return is_group;
	}

	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public float getGoods_price() {
		return goods_price;
	}

	/**
	 * A float keeps about seven significant digits, so a value such as 12345.67 is stored only
	 * approximately, as 12345.669921875.
	 */
	public void setGoods_price(float goods_price) {
		this.goods_price = goods_price;
	}

	public int getShop_num() {
		return shop_num;
	}

	public void setShop_num(int shop_num) {
		this.shop_num = shop_num;
	}

	/**
	 * Named isCheck rather than getCheck; mappers that follow the boolean bean pattern rely on
	 * that form.
	 */
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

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

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}

	public String getGroup_rebate() {
		return group_rebate;
	}

	public void setGroup_rebate(String group_rebate) {
		this.group_rebate = group_rebate;
	}

	public String getFormated_lack_price() {
		return formated_lack_price;
	}

	public void setFormated_lack_price(String formated_lack_price) {
		this.formated_lack_price = formated_lack_price;
	}

	public String getFormated_end_date() {
		return formated_end_date;
	}

	public void setFormated_end_date(String formated_end_date) {
		this.formated_end_date = formated_end_date;
	}

	public String getOrders_num() {
		return orders_num;
	}

	public void setOrders_num(String orders_num) {
		this.orders_num = orders_num;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	public String getExtension_code() {
		return extension_code;
	}

	public void setExtension_code(String extension_code) {
		this.extension_code = extension_code;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_rank() {
		return comment_rank;
	}

	public void setComment_rank(String comment_rank) {
		this.comment_rank = comment_rank;
	}
}
