/*
 * Plain data holder for a category: a background image, category id, name and model id as strings,
 * extra text and an int image id, each stored unchanged by its setter.
 */
package com.evrorex.tp005.bean;

/**
 * @description 分类Bean
 *
 */
public class ClassBean {
	private String app_bg;// 背景图片
	private String catid, catname, modelid;
	private String additional;
	/**
	 * Being an int, it reads 0 until it is set.
	 */
	private int imgId;// 分类图片

	public String getApp_bg() {
		return app_bg;
	}

	public void setApp_bg(String app_bg) {
		this.app_bg = app_bg;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}
}
