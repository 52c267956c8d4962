/*
 * Holds one help-centre article as a title and a url string, with plain getters and setters.
 */
package com.evrorex.tp005.bean;

/**
 * @description 帮助中心文章Bean
 */
public class HelpChildBean {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
