/*
 * Holds one health news item: title and content strings and a long createDate that reads 0 until
 * set; InformEntity has the same three fields.
 */
package com.dralarex.doctor.entity;

/**
 * 一条健康资讯。
 */
public class HealthyEntity extends BaseEntity {

	private String title;
	private String content;
	private long createDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

}
