/*
 * Holds one row of the order list. It has most of OrderDetailEntity's fields, but productId in
 * place of orderId, status in place of orderStatus and no createDate, so copying between the two
 * needs those names mapped.
 */
package com.dralarex.doctor.entity;

/**
 * 订单列表项。
 */
public class OrderItemEntity extends BaseEntity {

	/**
	 * A product id, not an order id; the row's own id comes from BaseEntity.
	 */
	private long productId;
	private String code;
	private String name;
	private String typeName;
	private String picture;
	private String activeCode;
	private double price;
	/**
	 * No codes are given for this field here; it is an int that reads 0 until set.
	 */
	private int status;
	private int payType;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

}
