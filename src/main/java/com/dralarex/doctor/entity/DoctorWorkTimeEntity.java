/*
 * Holds a list of DoctorWorkTimeListEntity items.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class DoctorWorkTimeEntity extends BaseEntity{
	private List<DoctorWorkTimeListEntity> list;

	public List<DoctorWorkTimeListEntity> getList() {
		return list;
	}

	public void setList(List<DoctorWorkTimeListEntity> list) {
		this.list = list;
	}
	
	
}
