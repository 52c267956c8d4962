/*
 * Holds one shop's id, name, address, tel and image, all as strings with plain getters and
 * setters. EntityShopListAdapter reads name, address, tel and image from it for each row; id is
 * not used there.
 */
package com.evrorex.tp005.bean;

/**
 * @description 实体店Bean
 */
public class EntityShopBean {
	private String id;
	private String name;
	private String address;
	private String tel;
	private String image;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
