/*
 * Carries the full record of one video appointment: ids of the parties, a long timestamp for each
 * stage, text from both sides, display names, an int status and lists of image and audio URL
 * strings. Every field is private and is reached only through a getter and setter that store or
 * return the value unchanged, with no checks. An unset long reads as 0, and an unset string or
 * list reads as null. Compared with VideoEntity, it adds code, patient and customer names and the
 * URL lists. It has no doctorAssignedDate.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class VideoDetailEntity extends BaseEntity {
	
	/**
	 * A fixed value keeps serialized instances compatible between builds, as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1423867749605368046L;

	private long 	customerId;//客户ID
	private long 	patientId;//病人ID
	private long 	adminId;//操作用户ID
	private long 	expertId;//医生ID
	private long 	departmentId;//科室ID
	/**
	 * Every date field is a raw long with no unit conversion here, and it reads 0 until its setter
	 * is called, so 0 and "not set" look the same.
	 */
	private long 	createDate;//创建日期
	private long 	expectStartDate;//期望开始时间
	private long 	expectEndDate;//期望结束时间
	private long 	orderDate;//预约时间
	private long 	doctorConfirmdDate;//医生确认时间
	private long 	customerConfirmedDate;//患者确认时间
	private long 	videoStartDate;//开始应约时间
	private long 	completeDate;//完成订单日期
	private long	expertOrderDate;//客户预约时间
	
	/**
	 * 文本
	 */
	private String 	customerText;//患者咨询
	private String 	doctorText;//医生回复
	private String  expertName;//预约医生名字
	/**
	 * Stored and returned unchanged; nothing in this class gives it a format or checks it.
	 */
	private String 	code;
	private String  customerName;//客户名字
	private String  departmentName;
	private String  patientName;//病人名字
	/**
	 * A plain int with no constants or range check in this class, so the meaning of each value
	 * lies with whoever sets it.
	 */
	private  int  	status;//预约状态
	/**
	 * Each list is stored and returned by reference, not copied, so edits made through a getter's
	 * result change this object's data.
	 */
	private List<String> customerDocumentSmallUrlList;//小图
	private List<String> customerAudioUrlList;//语音列表
	/**
	 * Kept separate from doctorAudioUrlList; nothing in this class moves entries between the two
	 * lists.
	 */
	private List<String> doctorAudioDeleteUrlList;
	private List<String> doctorAudioUrlList;//医生语音列表
	
	public long getExpertOrderDate() {
		return expertOrderDate;
	}
	public void setExpertOrderDate(long expertOrderDate) {
		this.expertOrderDate = expertOrderDate;
	}
	public List<String> getDoctorAudioUrlList() {
		return doctorAudioUrlList;
	}
	public void setDoctorAudioUrlList(List<String> doctorAudioUrlList) {
		this.doctorAudioUrlList = doctorAudioUrlList;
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
	public String getDoctorText() {
		return doctorText;
	}
	public void setDoctorText(String doctorText) {
		this.doctorText = doctorText;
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
	/**
	 * The property is named doctorConfirmdDate here and doctorConfirmedDate in VideoEntity, so
	 * anything that maps fields by name treats them as different keys.
	 */
	public long getDoctorConfirmdDate() {
		return doctorConfirmdDate;
	}
	public void setDoctorConfirmdDate(long doctorConfirmdDate) {
		this.doctorConfirmdDate = doctorConfirmdDate;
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
	public List<String> getCustomerDocumentSmallUrlList() {
		return customerDocumentSmallUrlList;
	}
	public void setCustomerDocumentSmallUrlList(
			List<String> customerDocumentSmallUrlList) {
		this.customerDocumentSmallUrlList = customerDocumentSmallUrlList;
	}
	public List<String> getCustomerAudioUrlList() {
		return customerAudioUrlList;
	}
	public void setCustomerAudioUrlList(List<String> customerAudioUrlList) {
		this.customerAudioUrlList = customerAudioUrlList;
	}
	public List<String> getDoctorAudioDeleteUrlList() {
		return doctorAudioDeleteUrlList;
	}
	public void setDoctorAudioDeleteUrlList(List<String> doctorAudioDeleteUrlList) {
		this.doctorAudioDeleteUrlList = doctorAudioDeleteUrlList;
	}
	/**
	 * Being static, it is not an instance property for bean introspection; it only exposes the
	 * constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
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
	
}
