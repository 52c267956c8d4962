/*
 * Holds a group id and the image URL for that group.
 */
package com.evrorex.tp005.bean;

import com.evrorex.tp005.network.HttpType;

/**
 * @description 图片Bean
 */
public class ImageBean {
	private String group_id;
	private String img_url;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getImg_url() {
		return img_url;
	}

	/**
	 * Prepends HttpType.URL_IMG, so the getter returns the full URL rather than the value passed
	 * in.
	 */
	public void setImg_url(String img_url) {
		this.img_url = HttpType.URL_IMG + img_url;
	}
}
