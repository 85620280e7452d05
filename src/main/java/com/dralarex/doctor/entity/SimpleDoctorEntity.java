/*
 * Holds a short view of one of the user's doctors: real name, remark, image, reply count and rate.
 */
package com.dralarex.doctor.entity;

/**
 * 我的医生简要信息；rate 为好评率（百分数）。
 */
public class SimpleDoctorEntity extends BaseEntity {

	private String realName;
	private String remark;
	private String userImage;
	private int replyCount;
	/**
	 * An int percent, so 95 means 95 percent; a fraction such as 0.95 can't be held, and 0 is also
	 * the unset default.
	 */
	private int rate;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

}
