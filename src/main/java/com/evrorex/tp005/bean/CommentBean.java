/*
 * Holds one comment's author name, add time, text and userhead value, all as strings with plain
 * getters and setters.
 */
package com.evrorex.tp005.bean;

/**
 * @description 评论Bean
 */
public class CommentBean {
	private String user_name;
	/**
	 * add_time is kept as received text; nothing here parses or formats it.
	 */
	private String add_time;
	private String content;
	private String userhead;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserhead() {
		return userhead;
	}

	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}
}
