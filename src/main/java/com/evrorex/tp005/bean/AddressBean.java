/*
 * Holds one delivery address — consignee, mobile, zipcode, street address, province, city and
 * district — plus an isdef value, all as strings with plain getters and setters. Because it
 * implements Serializable, a whole address can go into an Intent or Bundle as a Serializable
 * extra.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 收货地址Bean
 */
public class AddressBean implements Serializable {
	/**
	 * A fixed serialVersionUID lets data serialized before a compatible field change still be read
	 * back; changing the number makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String address_id;
	private String consignee;
	private String mobile;
	private String zipcode;
	private String address;
	private String province;
	private String city;
	private String district;
	/**
	 * isdef is kept as the raw string and nothing here turns it into a boolean, so checks must
	 * compare the string value.
	 */
	private String isdef;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIsdef() {
		return isdef;
	}

	public void setIsdef(String isdef) {
		this.isdef = isdef;
	}
}
