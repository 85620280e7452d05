/*
 * Holds the service state shown for a user: an expiry text, unpaid and bought flags, two lists of
 * ServiceItemEntity and four int counts. Each field is read and written only through its own
 * getter and setter, with no checks or derived values, so unset counts read as 0 and unset lists
 * and text as null.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class ServiceEntity extends BaseEntity  {

	/**
	 * Kept as free text rather than a date type, so nothing here parses or compares it; the
	 * getter's note gives the formats it may hold.
	 */
	private String expireDate;
	/**
	 * Stored apart from isBuy, and nothing in this class keeps the two flags consistent.
	 */
	private boolean unpaid;
	/**
	 * The list is stored and handed back by reference, so changes a caller makes through getList
	 * show up in this object.
	 */
	private List<ServiceItemEntity> list;
	// 图文
	private int serviceQuantity;	
	//视频
	private int videoQuantity;
	//会员卡
	private List<ServiceItemEntity> vipCardList;
	// 指导包
	private int guideQuantity;
	// 附加服务
	private int additionQuantity;
	
	/**
	 * The accessors are isBuy() and setBuy(), so bean-style tools see this property as "buy", not
	 * "isBuy".
	 */
	private boolean isBuy;
	

	/**
	 * 服务过期时间 支持三种格式 1. "N年(d天M月...)"联合格式 2.具体的时间描述 yyyy.mm.dd 3.永久服务
	 * 为null表示～无服务
	 */
	public String getExpireDate() {
		return expireDate;
	}

	public boolean isUnpaid() {
		return unpaid;
	}

	public void setUnpaid(boolean unpaid) {
		this.unpaid = unpaid;
	}

	public List<ServiceItemEntity> getList() {
		return list;
	}

	public void setList(List<ServiceItemEntity> list) {
		this.list = list;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public int getAdditionQuantity() {
		return additionQuantity;
	}

	public void setAdditionQuantity(int additionQuantity) {
		this.additionQuantity = additionQuantity;
	}

	public int getVideoQuantity() {
		return videoQuantity;
	}

	public void setVideoQuantity(int videoQuantity) {
		this.videoQuantity = videoQuantity;
	}

	// 指导包
	public int getGuideQuantity() {
		return guideQuantity;
	}

	public void setGuideQuantity(int guideQuantity) {
		this.guideQuantity = guideQuantity;
	}

	public int getServiceQuantity() {
		return serviceQuantity;
	}

	public void setServiceQuantity(int serviceQuantity) {
		this.serviceQuantity = serviceQuantity;
	}

	public List<ServiceItemEntity> getVipCardList() {
		return vipCardList;
	}

	public void setVipCardList(List<ServiceItemEntity> vipCardList) {
		this.vipCardList = vipCardList;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
}
