/*
 * Groups help-centre articles under one category: a name, an image and a list of HelpChildBean
 * entries.
 */
package com.evrorex.tp005.bean;

import java.util.List;

/**
 * @description 帮助中心分类Bean
 */
public class HelpClassBean {
	private String cat_name;
	private String image;
	/**
	 * The list is stored by reference and stays null until setArticle is called.
	 */
	private List<HelpChildBean> article;

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<HelpChildBean> getArticle() {
		return article;
	}

	public void setArticle(List<HelpChildBean> article) {
		this.article = article;
	}
}
