package com.dralarex.doctor.entity;

import java.io.Serializable;

/**
 * 家人（就诊人）列表项。The id is kept as a String because the record lists send it on as text,
 * so this class does not extend BaseEntity (whose id is a long).
 */
public class FamilyEntity implements Serializable {

	/**
	 * This class declares its own serialVersionUID; changing it stops earlier serialized
	 * FamilyEntity data from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
