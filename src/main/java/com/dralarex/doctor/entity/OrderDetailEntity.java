/*
 * Holds the detail of one order: its own orderId and code, the product name, type name and
 * picture, an activation code, the status and pay-type codes, a price and a createDate.
 */
package com.dralarex.doctor.entity;

/**
 * 订单详情；orderStatus 1 待付款 2 已付款 3 已取消 10 未激活 11 已激活，payType 1 线上 2 线下。
 */
public class OrderDetailEntity extends BaseEntity {

	/**
	 * Separate from the record id inherited from BaseEntity.
	 */
	private long orderId;
	private String code;
	private String name;
	private String typeName;
	private String picture;
	private String activeCode;
	/**
	 * The codes form two sets, 1 to 3 and 10 to 11; the setter accepts any int, and 0, the unset
	 * default, is in neither set.
	 */
	private int orderStatus;
	/**
	 * Only 1 and 2 are listed; an unset payType reads 0.
	 */
	private int payType;
	/**
	 * Held as a double, for example 99.0 for a price of 99, so format it before display.
	 */
	private double price;
	private long createDate;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

}
