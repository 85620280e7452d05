/*
 * Wraps a list of AdditionEntity rows with a hasNext flag and additionCount; until set, list is
 * null and hasNext false.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class AdditionListEntity extends BaseEntity {

	private List<AdditionEntity> list;
	private boolean hasNext;
	/**
	 * Reads 0 when unset, the same as when none are left.
	 */
	private int additionCount;// 剩余加号次数

	public List<AdditionEntity> getList() {
		return list;
	}

	public void setList(List<AdditionEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getAdditionCount() {
		return additionCount;
	}

	public void setAdditionCount(int additionCount) {
		this.additionCount = additionCount;
	}

}
