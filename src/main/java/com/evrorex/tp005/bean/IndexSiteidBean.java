/*
 * Describes one home-page slide as four strings: image, type, value and name, stored and returned
 * exactly as given.
 */
package com.evrorex.tp005.bean;

/**
 * @description 首页幻灯片Bean
 */
public class IndexSiteidBean {
	private String image;
	/**
	 * Nothing here ties type to value; both are free text.
	 */
	private String type;
	private String value;
	private String name;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
