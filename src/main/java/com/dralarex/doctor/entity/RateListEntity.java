/*
 * Wraps a list of RateEntity items with a hasNext flag; until set, the list is null and hasNext
 * false.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class RateListEntity extends BaseEntity {

	private List<RateEntity> list;
	private boolean hasNext;

	public List<RateEntity> getList() {
		return list;
	}

	public void setList(List<RateEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
