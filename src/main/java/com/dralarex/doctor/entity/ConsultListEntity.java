/*
 * Wraps a list of ConsultEntity items together with a long value named data.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class ConsultListEntity extends BaseEntity {

	
	
	/**
	 * Static accessor that simply exposes the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	private static final long serialVersionUID = 8113452361056527591L;

	
	private long data;
	
	private List<ConsultEntity> userList;


	public long getData() {
		return data;
	}


	public void setData(long data) {
		this.data = data;
	}


	public List<ConsultEntity> getUserList() {
		return userList;
	}


	public void setUserList(List<ConsultEntity> userList) {
		this.userList = userList;
	}
	
}
