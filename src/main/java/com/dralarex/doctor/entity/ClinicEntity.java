/*
 * Holds one clinic record: the user name, guideOrderId and the order date as a long.
 */
package com.dralarex.doctor.entity;

/**
 * 门诊记录；guideOrderId 为 0 是加号，否则是陪诊。
 */
public class ClinicEntity extends BaseEntity {

	private String userName;
	/**
	 * An unset long reads 0, so a record whose guideOrderId was never set falls into the 0 case.
	 */
	private long guideOrderId;
	private long orderDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getGuideOrderId() {
		return guideOrderId;
	}

	public void setGuideOrderId(long guideOrderId) {
		this.guideOrderId = guideOrderId;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

}
