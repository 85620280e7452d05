/*
 * Carries a single IM token string, with a plain getter and setter and no validation.
 */
package com.dralarex.doctor.entity;

public class TXuserEntity extends BaseEntity {

	private String imToken;

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}
}
