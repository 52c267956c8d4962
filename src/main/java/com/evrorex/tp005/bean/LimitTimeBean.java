/*
 * Holds one time-limited sale entry for a brand: its id, name and logo, a picture url, a discount
 * and an end time, all as strings.
 */
package com.evrorex.tp005.bean;

/**
 * @description 限时抢购Bean
 */
public class LimitTimeBean {
	private String brand_id;
	private String brand_name;
	private String brand_logo;
	private String picurl;
	private String discount;
	/**
	 * end_time is kept as raw text and stays null until set; no format is parsed or checked, so
	 * any countdown must convert it at the caller.
	 */
	private String end_time;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
