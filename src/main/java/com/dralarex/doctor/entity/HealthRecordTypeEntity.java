/*
 * Holds a health-record type as the inherited id and a name string.
 */
package com.dralarex.doctor.entity;

/**
 * 健康档案类型。
 */
public class HealthRecordTypeEntity extends BaseEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
