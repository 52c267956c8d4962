/*
 * Data holder for one tool entry: id, name, link, icon and an open flag kept as a string.
 */
package com.evrorex.tp005.bean;

import com.evrorex.tp005.network.HttpType;

/**
 * 实用工具bean
 *
 */
public class ToolsBean {
	private String id;
	private String toolsname;// 工具名
	private String toolsurl;// 工具链接
	private String toolsicon;// 工具图标
	private String isopen;//是否开启

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToolsname() {
		return toolsname;
	}

	public void setToolsname(String toolsname) {
		this.toolsname = toolsname;
	}

	public String getToolsurl() {
		return toolsurl;
	}

	public void setToolsurl(String toolsurl) {
		this.toolsurl = toolsurl;
	}

	public String getToolsicon() {
		return toolsicon;
	}

	public void setToolsicon(String toolsicon) {
		// Only the icon gets the HttpType.URL_IMG prefix on set; the link is stored as given, and
		// a value that already carries the prefix gets it twice.
		this.toolsicon = HttpType.URL_IMG + toolsicon;
	}
	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
}
