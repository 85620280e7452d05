/*
 * Holds one row of the addition order list: hospital and department names, a refusal reason, the
 * created and order dates as longs, the expert-confirmed date, the day part and a status code.
 * Every setter stores its value unchecked, so ranges such as dayPart 1 to 3 hold only if the
 * caller keeps them.
 */
package com.dralarex.doctor.entity;

/**
 * 加号订单列表项。
 */
public class AdditionEntity extends BaseEntity {

	/**
	 * An account id of its own, separate from the record id inherited from BaseEntity.
	 */
	private long customerId;// 预约账号
	private String hospitalName;
	private String departmentName;
	private String refuseReason;
	private long createDate;
	private long orderDate;
	/**
	 * Test for 0 before formatting this as a date; 0 is also the value when it is never set.
	 */
	private long expertOrderDate;// 专家确认的就诊时间，0 表示未定
	/**
	 * The setter accepts any int, so a 4 or a 0 is stored as given.
	 */
	private int dayPart;// 午别 1 上午 2 下午 3 晚上
	private int status;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
