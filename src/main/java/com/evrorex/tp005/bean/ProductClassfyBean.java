/*
 * Holds one product category: a name, a cat_tubiao string and its second-level entries.
 */
package com.evrorex.tp005.bean;

import java.util.ArrayList;

/**
 * @description 商品分类Bean
 */
public class ProductClassfyBean {
	private String name;
	private String cat_tubiao;
	/**
	 * Despite its name, cat_id holds an ArrayList of ProductClassfyTwoBean entries, not an id.
	 */
	private ArrayList<ProductClassfyTwoBean> cat_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCat_tubiao() {
		return cat_tubiao;
	}

	public void setCat_tubiao(String cat_tubiao) {
		this.cat_tubiao = cat_tubiao;
	}

	public ArrayList<ProductClassfyTwoBean> getCat_id() {
		return cat_id;
	}

	public void setCat_id(ArrayList<ProductClassfyTwoBean> cat_id) {
		this.cat_id = cat_id;
	}
}
