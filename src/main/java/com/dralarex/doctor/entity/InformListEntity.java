/*
 * Wraps a list of InformEntity messages with a hasNext flag; the list is null and hasNext false
 * until set.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class InformListEntity extends BaseEntity {

	private List<InformEntity> list;
	private boolean hasNext;

	public List<InformEntity> getList() {
		return list;
	}

	public void setList(List<InformEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
