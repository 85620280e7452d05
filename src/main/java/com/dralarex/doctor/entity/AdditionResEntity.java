/*
 * Pairs a message string with additionOrderId, which is a long separate from the inherited id and
 * reads 0 until set.
 */
package com.dralarex.doctor.entity;

/**
 * 新增/修改加号的返回。
 */
public class AdditionResEntity extends BaseEntity {

	private String message;
	private long additionOrderId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getAdditionOrderId() {
		return additionOrderId;
	}

	public void setAdditionOrderId(long additionOrderId) {
		this.additionOrderId = additionOrderId;
	}

}
