/*
 * Gives every subclass Java serialization and a long id that reads 0 until set.
 */
package com.dralarex.doctor.entity;

import java.io.Serializable;

/**
 * 实体基类：可序列化（随Intent传递），带记录id
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
