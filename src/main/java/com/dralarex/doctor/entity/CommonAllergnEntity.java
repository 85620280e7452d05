/*
 * Common allergen entry pairing a name with an int flag isHad.
 */
package com.dralarex.doctor.entity;

public class CommonAllergnEntity extends BaseEntity{
	private static final long serialVersionUID = -4089959182316400471L;
	
	private int isHad;
	
	private String name;

	public int getIsHad() {
		return isHad;
	}

	public void setIsHad(int isHad) {
		this.isHad = isHad;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
