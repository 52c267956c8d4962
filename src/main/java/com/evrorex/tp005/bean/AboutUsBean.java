/*
 * Holds the about-us details as plain strings, with a getter and setter for each field and no
 * checks or conversion.
 */
package com.evrorex.tp005.bean;

/**
 * @description 关于我们Bean
 */
public class AboutUsBean {
	/**
	 * The accessors follow bean naming, so a name-based mapper pairs setName with a key "name";
	 * renaming a field or accessor breaks that pairing.
	 */
	private String name;
	private String tel;
	private String fax;
	private String email;
	private String addr;
	private String icp;
	private String copyright;
	private String description;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getIcp() {
		return icp;
	}

	public void setIcp(String icp) {
		this.icp = icp;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
