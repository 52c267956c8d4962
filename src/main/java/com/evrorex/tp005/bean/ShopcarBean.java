/*
 * Holds one cart line as an id and a num quantity, both strings, and is Serializable with a fixed
 * serialVersionUID of 1L.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 购物车Bean
 */
public class ShopcarBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
