/*
 * Holds one service granted with VIP: a serviceName and an int num that reads 0 until set.
 */
package com.dralarex.doctor.entity;

/**
 * VIP 赠送的一项服务。
 */
public class FreeServiceListEntity extends BaseEntity {

	private String serviceName;
	private int num;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
