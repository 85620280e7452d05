/*
 * Holds the detail of one service package: name, picture, description, type, price, listPrice,
 * validPeriod and the included services as ProductServiceEntity items.
 */
package com.dralarex.doctor.entity;

import java.util.List;

/**
 * 服务包详情；description 是 HTML，validPeriod 是有效天数。
 */
public class ProductDetialEntity extends BaseEntity {

	private String name;
	private String picture;
	/**
	 * Since this is HTML, it needs an HTML-capable view or parsing before it is shown, not plain
	 * text display.
	 */
	private String description;
	private int type;
	private double price;
	/**
	 * Stored beside price with no check between them; nothing here keeps price at or below
	 * listPrice.
	 */
	private double listPrice;
	/**
	 * Counted in days, for example 365; 0 is the unset default.
	 */
	private int validPeriod;
	/**
	 * Null until set; each item gives a service name and its num.
	 */
	private List<ProductServiceEntity> serviceList;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getValidPeriod() {
		return validPeriod;
	}

	public void setValidPeriod(int validPeriod) {
		this.validPeriod = validPeriod;
	}

	public List<ProductServiceEntity> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<ProductServiceEntity> serviceList) {
		this.serviceList = serviceList;
	}

}
