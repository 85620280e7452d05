/*
 * Holds a department as the inherited id and a name string, null until set.
 */
package com.dralarex.doctor.entity;

/**
 * 科室。
 */
public class DepartmentEntity extends BaseEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
