/*
 * Record of one consultation or order: ids of the customer, patient, department, admin and expert,
 * the customer name, booking times, the consultation text from doctor and customer, and the
 * timestamps of each stage up to completion. Dates come in two forms: createDate and the expected
 * start and end are long values, while orderDate and every stage time are strings. The class only
 * stores these fields and applies no checks or conversions between them.
 */
package com.dralarex.doctor.entity;

public class HostoryEntity  {
	/**
	 * id and the long ids default to 0 when never set; adminId and expertId are strings instead of
	 * longs.
	 */
	private long id;
    private long customerId;//客户ID
    private long createDate;//诊断开始时间
    private long departmentId;//门诊科室
    private long patientId;//患者ID
    private String adminId;//管理员ID
    private String userName;// 客户名
    private String orderDate;//预约时间
    private long expectEndDate;//预约结束时间
    private long expectStartDate;//预约开始时间
    private String expertId;//专家ID
    private String doctorText;//咨询信息，大夫直接咨询的结果
    /** 大夫接收订单时间 */
    private String doctorAssignedDate;
    /** 大夫确认时间 */
    private String doctorConfirmedDate;
    /** 用户确认时间 */
    private String customerConfirmedDate;
    /** 音视频开始时间 */
    private String videoStartDate;
    /** 订单结束时间 */
    private String completeDate;  
    /** 导诊订单ID */
    private String guideOrderId;//导诊订单ID
    
	/**
	 * userName is the customer name, not a login name.
	 */
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getGuideOrderId() {
		return guideOrderId;
	}
	public void setGuideOrderId(String guideOrderId) {
		this.guideOrderId = guideOrderId;
	}
	/**
	 * Expected start and end are longs, unlike the string stage times set below.
	 */
	public long getExpectEndDate() {
		return expectEndDate;
	}
	public void setExpectEndDate(long expectEndDate) {
		this.expectEndDate = expectEndDate;
	}
	public long getExpectStartDate() {
		return expectStartDate;
	}
	public void setExpectStartDate(long expectStartDate) {
		this.expectStartDate = expectStartDate;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public long getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}
	public long getPatientId() {
		return patientId;
	}
	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}
	public String getAdminId() {
		return adminId;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getExpertId() {
		return expertId;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	/**
	 * doctorText holds the doctor's direct consultation result; customerText further down holds
	 * what the customer uploaded.
	 */
	public String getDoctorText() {
		return doctorText;
	}
	public void setDoctorText(String doctorText) {
		this.doctorText = doctorText;
	}
	/**
	 * The stage times from doctor assignment to completion are kept as strings, as received, with
	 * no parsing.
	 */
	public String getDoctorAssignedDate() {
		return doctorAssignedDate;
	}
	public void setDoctorAssignedDate(String doctorAssignedDate) {
		this.doctorAssignedDate = doctorAssignedDate;
	}
	public String getDoctorConfirmedDate() {
		return doctorConfirmedDate;
	}
	public void setDoctorConfirmedDate(String doctorConfirmedDate) {
		this.doctorConfirmedDate = doctorConfirmedDate;
	}
	public String getCustomerConfirmedDate() {
		return customerConfirmedDate;
	}
	public void setCustomerConfirmedDate(String customerConfirmedDate) {
		this.customerConfirmedDate = customerConfirmedDate;
	}
	public String getVideoStartDate() {
		return videoStartDate;
	}
	public void setVideoStartDate(String videoStartDate) {
		this.videoStartDate = videoStartDate;
	}
	public String getCompleteDate() {
		return completeDate;
	}
	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}
	/**
	 * Declared apart from the other fields but it is a normal stored property of the record.
	 */
	private String customerText;//咨询信息，用户直接上传的结果

	public String getCustomerText() {
		return customerText;
	}
	public void setCustomerText(String customerText) {
		this.customerText = customerText;
	}
	
}
