/*
 * Carries a summary of one video appointment: the ids of customer, patient, operator, expert and
 * department, a long timestamp for each stage, an int status and short text and name fields. Every
 * field is private and is passed through a plain getter and setter with no checks, so unset longs
 * read as 0 and unset strings read as null. Unlike VideoDetailEntity, it has doctorAssignedDate
 * and no URL lists, code or patient and customer names.
 */
package com.dralarex.doctor.entity;

public class VideoEntity extends BaseEntity {
	private static final long serialVersionUID = -6340643615930158184L;
	private long 	customerId;
	private long 	patientId;
	private long 	adminId;
	private long 	expertId;
	private long 	departmentId;//科室编号
	private long 	createDate;//提交预约日期
	/**
	 * The unit is stated only by the note; values are held as raw longs, so producers and readers
	 * must agree on it.
	 */
	private long 	expectStartDate;//期望开始时间(ms)
	private long 	expectEndDate;//期望结束时间
	private long 	orderDate;//视频时间
	/**
	 * Set independently of doctorConfirmedDate; nothing here requires one to come before the
	 * other.
	 */
	private long 	doctorAssignedDate;//确认预约时间
	private long 	doctorConfirmedDate;//接受预约时间
	private long 	customerConfirmedDate;
	private long 	videoStartDate;//应约时间
	private long 	completeDate;//完成时间
	private long	expertOrderDate;//医生预约的时间
	/**
	 * A bare int; this class defines no allowed values and accepts any number.
	 */
	private int 	status;
	private String 	customerText;
	private String  expertName;//预约医生名字
	private String	departmentName;
	/**
	 * Its accessors keep the same casing, getDoctorTExt and setDoctorTExt, so a name-based mapper
	 * looks for doctorTExt, not the doctorText used in VideoDetailEntity.
	 */
	private String 	doctorTExt;
	public long getExpertOrderDate() {
		return expertOrderDate;
	}
	public void setExpertOrderDate(long expertOrderDate) {
		this.expertOrderDate = expertOrderDate;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public long getPatientId() {
		return patientId;
	}
	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}
	public long getAdminId() {
		return adminId;
	}
	public void setAdminId(long adminId) {
		this.adminId = adminId;
	}
	public long getExpertId() {
		return expertId;
	}
	public void setExpertId(long expertId) {
		this.expertId = expertId;
	}
	public long getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}
	public String getCustomerText() {
		return customerText;
	}
	public void setCustomerText(String customerText) {
		this.customerText = customerText;
	}
	public String getDoctorTExt() {
		return doctorTExt;
	}
	public void setDoctorTExt(String doctorTExt) {
		this.doctorTExt = doctorTExt;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public long getExpectStartDate() {
		return expectStartDate;
	}
	public void setExpectStartDate(long expectStartDate) {
		this.expectStartDate = expectStartDate;
	}
	public long getExpectEndDate() {
		return expectEndDate;
	}
	public void setExpectEndDate(long expectEndDate) {
		this.expectEndDate = expectEndDate;
	}
	public long getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}
	public long getDoctorAssignedDate() {
		return doctorAssignedDate;
	}
	public void setDoctorAssignedDate(long doctorAssignedDate) {
		this.doctorAssignedDate = doctorAssignedDate;
	}
	public long getDoctorConfirmedDate() {
		return doctorConfirmedDate;
	}
	public void setDoctorConfirmedDate(long doctorConfirmedDate) {
		this.doctorConfirmedDate = doctorConfirmedDate;
	}
	public long getCustomerConfirmedDate() {
		return customerConfirmedDate;
	}
	public void setCustomerConfirmedDate(long customerConfirmedDate) {
		this.customerConfirmedDate = customerConfirmedDate;
	}
	public long getVideoStartDate() {
		return videoStartDate;
	}
	public void setVideoStartDate(long videoStartDate) {
		this.videoStartDate = videoStartDate;
	}
	public long getCompleteDate() {
		return completeDate;
	}
	public void setCompleteDate(long completeDate) {
		this.completeDate = completeDate;
	}
	/**
	 * Static, so it is not seen as an instance property; it only returns the constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
