/*
 * Holds one list entry: id, thumb, title, description, modelid, jg, danwei and inputtime, all as
 * strings with plain getters and setters. Because it implements Serializable, a whole entry can go
 * into an Intent or Bundle.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * @description 资讯列表Bean
 */
public class CommonListBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String thumb;
	private String title;
	private String description;
	private String modelid;
	private String jg;
	private String danwei;
	/**
	 * inputtime is kept as received text; nothing here parses it, so ordering by it compares
	 * strings.
	 */
	private String inputtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
}
