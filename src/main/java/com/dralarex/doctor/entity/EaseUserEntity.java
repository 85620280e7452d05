/*
 * Carries the IM token and IM username as two plain strings.
 */
package com.dralarex.doctor.entity;

public class EaseUserEntity extends BaseEntity{
	private String imToken;
	private String imUsername;
	public String getImToken() {
		return imToken;
	}
	public void setImToken(String imToken) {
		this.imToken = imToken;
	}
	public String getImUsername() {
		return imUsername;
	}
	public void setImUsername(String imUsername) {
		this.imUsername = imUsername;
	}
	
}
