/*
 * Holds one common-disease entry: a title, an int isHad flag and a position string.
 */
package com.dralarex.doctor.entity;

/**
 * 常见病；isHad 为 1 表示患有，position 是外伤部位。
 */
public class CommonDiseaseEntity extends BaseEntity {

	private String title;
	/**
	 * Held as an int, not a boolean; only 1 is described, so compare with 1 rather than testing
	 * for non-zero.
	 */
	private int isHad;
	private String position;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsHad() {
		return isHad;
	}

	public void setIsHad(int isHad) {
		this.isHad = isHad;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
