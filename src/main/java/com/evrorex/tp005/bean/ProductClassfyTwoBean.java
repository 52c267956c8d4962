/*
 * Holds one second-level product category as an id and a name, both plain strings.
 */
package com.evrorex.tp005.bean;

/**
 * @description 商品二级分类Bean
 */
public class ProductClassfyTwoBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
