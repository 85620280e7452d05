/*
 * Holds the codes and names of the customer, patient, expert, department and hospital, two IDs,
 * two dates, a day part and the expert list. It only stores what it is given, so unset fields keep
 * Java defaults: null for objects and 0 for numbers.
 */
package com.dralarex.doctor.entity;

import java.util.List;

/**
 * 加号订单详情。
 */
public class AdditionDetailEntity extends BaseEntity {

	private String code;
	private String customerName;
	private String patientName;
	private String expertName;
	private String departmentName;
	private String hospitalName;
	private long patientId;
	private long departmentId;
	private long orderDate;
	/**
	 * orderDate and expertOrderDate are separate raw longs; nothing here converts them or checks
	 * their order.
	 */
	private long expertOrderDate;
	/**
	 * An int with no codes defined in this class.
	 */
	private int dayPart;
	private List<DoctorEntity> expertList;// 第一个是所约专家

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

	public long getExpertOrderDate() {
		return expertOrderDate;
	}

	public void setExpertOrderDate(long expertOrderDate) {
		this.expertOrderDate = expertOrderDate;
	}

	public int getDayPart() {
		return dayPart;
	}

	public void setDayPart(int dayPart) {
		this.dayPart = dayPart;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up in this entity. It is
	 * null until set, so check it before reading the first expert.
	 */
	public List<DoctorEntity> getExpertList() {
		return expertList;
	}

	public void setExpertList(List<DoctorEntity> expertList) {
		this.expertList = expertList;
	}

}
