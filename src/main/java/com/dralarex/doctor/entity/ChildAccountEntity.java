/*
 * Holds a family member or chat user as the inherited id plus realName and userImage strings, both
 * null until set.
 */
package com.dralarex.doctor.entity;

/**
 * 家人（子账号）/聊天用户。
 */
public class ChildAccountEntity extends BaseEntity {

	private String realName;
	private String userImage;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

}
