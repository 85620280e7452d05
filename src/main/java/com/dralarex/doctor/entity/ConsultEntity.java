/*
 * Holds one patient entry as the inherited id and a name string.
 */
package com.dralarex.doctor.entity;

/**
 * 就诊人。
 */
public class ConsultEntity extends BaseEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
