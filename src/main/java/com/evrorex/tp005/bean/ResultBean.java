/*
 * Holds a call's outcome as int status and error codes plus a message; both ints are 0 until set
 * and the message is null.
 */
package com.evrorex.tp005.bean;

/**
 * @description 接口返回结果Bean
 */
public class ResultBean {
	private int status;
	private int error;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
