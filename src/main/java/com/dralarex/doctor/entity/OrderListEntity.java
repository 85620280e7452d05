/*
 * Wraps a list of OrderItemEntity rows with a hasNext flag; the list is null and hasNext false
 * until set.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class OrderListEntity extends BaseEntity {

	private List<OrderItemEntity> list;
	private boolean hasNext;

	public List<OrderItemEntity> getList() {
		return list;
	}

	public void setList(List<OrderItemEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
