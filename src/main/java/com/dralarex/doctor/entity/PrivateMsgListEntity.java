/*
 * Wraps a list of MsgEntity chat messages with a hasNext flag; the list stays null and hasNext
 * false until set.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class PrivateMsgListEntity extends BaseEntity {

	private List<MsgEntity> list;
	private boolean hasNext;

	public List<MsgEntity> getList() {
		return list;
	}

	public void setList(List<MsgEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
