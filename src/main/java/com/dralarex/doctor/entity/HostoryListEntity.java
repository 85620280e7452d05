/*
 * Wraps a list of HostoryEntity items with a hasNext flag, in the same list-plus-flag shape as the
 * other list entities here.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class HostoryListEntity extends BaseEntity {

	private List<HostoryEntity> list;
	private boolean hasNext;

	public List<HostoryEntity> getList() {
		return list;
	}

	public void setList(List<HostoryEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
