/*
 * Holds a short view of one video order: its date, the expert's id and name, and the patient's
 * name. Each has a plain getter and setter and no checks.
 */
package com.dralarex.doctor.entity;

public class VideoInListEntity extends BaseEntity{
	/**
	 * A raw long with no unit handling here; it reads 0 until setOrderDate is called.
	 */
	private long orderDate;
	private long expertId;
	private String expertName;
	private String patientName;
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public long getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public long getExpertId() {
		return expertId;
	}
	public void setExpertId(long expertId) {
		this.expertId = expertId;
	}
}
