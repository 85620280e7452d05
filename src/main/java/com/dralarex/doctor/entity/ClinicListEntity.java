/*
 * Wraps a list of ClinicEntity records with a hasNext flag; the list is null and hasNext false
 * until set.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class ClinicListEntity extends BaseEntity {

	private List<ClinicEntity> list;
	private boolean hasNext;

	public List<ClinicEntity> getList() {
		return list;
	}

	public void setList(List<ClinicEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
