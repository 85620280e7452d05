/*
 * Holds one card on the VIP page: name, picture, price, listPrice and a type code.
 */
package com.dralarex.doctor.entity;

/**
 * VIP 页的服务包/会员卡；type 0 是套餐。
 */
public class ServiceItemEntity extends BaseEntity {

	private String name;
	private String picture;
	private double price;
	private double listPrice;
	/**
	 * 0 is both the package value and the unset default, so an item whose type was never set reads
	 * as a package.
	 */
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getListPrice() {
		return listPrice;
	}

	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
