/*
 * Holds one activity banner as the inherited id and its adImg string.
 */
package com.dralarex.doctor.entity;

/**
 * 首页活动广告。
 */
public class ProductActivityListEntity extends BaseEntity {

	private String adImg;

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

}
