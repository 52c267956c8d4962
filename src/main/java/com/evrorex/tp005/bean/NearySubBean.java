/*
 * Holds the name of one nearby sub-category as a single string.
 */
package com.evrorex.tp005.bean;

/**
 * @description 附近子分类Bean
 */
public class NearySubBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
