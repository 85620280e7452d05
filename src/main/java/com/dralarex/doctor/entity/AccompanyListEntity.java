/*
 * One page of accompany entries, a flag telling whether more pages follow, and the remaining
 * accompany count.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class AccompanyListEntity extends BaseEntity {

	/**
	 * Null until set; getList returns this same list object.
	 */
	private List<AccompanyEntity> list;
	private boolean hasNext;
	private int guideCount;// 剩余陪诊次数

	public List<AccompanyEntity> getList() {
		return list;
	}

	public void setList(List<AccompanyEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getGuideCount() {
		return guideCount;
	}

	public void setGuideCount(int guideCount) {
		this.guideCount = guideCount;
	}

}
