/*
 * Holds one brand as id, name and logo strings, each stored by its setter and returned by its
 * getter without change; all three are null until set.
 */
package com.evrorex.tp005.bean;

/**
 * @description 品牌Bean
 */
public class PPSBean {
	private String brand_id;
	private String brand_name;
	private String brand_logo;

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
}
