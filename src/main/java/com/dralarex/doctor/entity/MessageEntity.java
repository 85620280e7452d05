/*
 * Holds a push message as two strings, method and title, beside the inherited id; both are null
 * until set.
 */
package com.dralarex.doctor.entity;

/**
 * 推送消息内容。
 */
public class MessageEntity extends BaseEntity {

	private String method;
	private String title;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
