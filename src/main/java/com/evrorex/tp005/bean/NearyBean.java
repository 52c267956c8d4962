/*
 * Holds a nearby category as a name and a sub string, with plain getters and setters.
 */
package com.evrorex.tp005.bean;

/**
 * @description 附近分类Bean
 */
public class NearyBean {
	private String name;
	private String sub;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}
}
