/*
 * Stores one account's profile as plain fields: name, two mobile numbers, identity document code
 * and type, age, sex, address parts and an image reference. Nothing is validated or converted, and
 * unset fields keep Java defaults (null for strings, 0 for the ints).
 */
package com.dralarex.doctor.entity;

/**
 * 账号详情（customer/get）。
 */
public class AccountEntity extends BaseEntity {

	private String realName;
	private String userMobile;
	/**
	 * Kept separate from userMobile; the two numbers may differ, and neither getter falls back to
	 * the other.
	 */
	private String contactMobile;
	private String idCode;
	/**
	 * idType and userSex are raw ints with no codes defined in this class.
	 */
	private int idType;
	/**
	 * Age is stored as given; it is not derived from idCode here.
	 */
	private int userAge;
	private int userSex;
	private String userProvince;
	private String userCity;
	private String userDistrict;
	private String userAddress;
	/**
	 * Held as text; this class does not load or check it.
	 */
	private String userImage;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserProvince() {
		return userProvince;
	}

	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserDistrict() {
		return userDistrict;
	}

	public void setUserDistrict(String userDistrict) {
		this.userDistrict = userDistrict;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

}
