/*
 * Wraps a list of HealthyEntity items with a hasNext flag; the list is null and hasNext false
 * until their setters run.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class HealthyListEntity extends BaseEntity {

	private List<HealthyEntity> list;
	private boolean hasNext;

	public List<HealthyEntity> getList() {
		return list;
	}

	public void setList(List<HealthyEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
