/*
 * Wraps a list of HealthRecordEntity entries with a hasNext flag; until set, the list is null and
 * hasNext false, so check the list for null.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class HealthRecordListEntity extends BaseEntity {

	private List<HealthRecordEntity> list;
	private boolean hasNext;

	public List<HealthRecordEntity> getList() {
		return list;
	}

	public void setList(List<HealthRecordEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
