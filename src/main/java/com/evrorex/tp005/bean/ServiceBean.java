/*
 * Holds one service listing: id, title, shop name, money, a phone number and telcount, a category
 * id and a choosed flag; it is Serializable.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 服务Bean
 */
public class ServiceBean implements Serializable {
	/**
	 * Fixed at 1L; altering it breaks deserializing instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String shopname;
	private String money;
	private String tel;
	/**
	 * telcount is a String, so any increment must parse and rewrite it outside this class.
	 */
	private String telcount;
	private String catid;
	/**
	 * choosed is the only non-text field; it starts false and only setChoosed changes it.
	 */
	private boolean choosed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTelcount() {
		return telcount;
	}

	public void setTelcount(String telcount) {
		this.telcount = telcount;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
