/*
 * Gathers the profile fields submitted for a main account or a family member: name, mobile,
 * password, ID type and number, age and sex, address parts, a contact number, the head-image path,
 * a position string and two lists of ids. Every setter stores its value with no checks, so any
 * rule on these fields is kept by the code that fills and sends the object.
 */
package com.dralarex.doctor.entity;

import java.util.List;

/**
 * 提交账号（主账号、家人）资料时使用的对象；userHead 是本地头像文件路径。
 */
public class SimpleAccountEntity extends BaseEntity {

	private String realName;
	private String userMobile;
	private String password;
	private int idType;// 证件类型 1 身份证 2 其他
	/**
	 * Read together with idType; when idType is 1, this holds an ID card number.
	 */
	private String idCode;
	/**
	 * userAge and userSex are ints that read 0 until set; no codes for userSex are given here.
	 */
	private int userAge;
	private int userSex;
	/**
	 * province, city and district are three separate strings, and any of them may stay null.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	private String contactMobile;
	/**
	 * A local file path, not a URL, so it is meaningful only on the device that built the object.
	 */
	private String userHead;
	/**
	 * Shares its name with CommonDiseaseEntity.position and is held here as a single string.
	 */
	private String position;
	/**
	 * Both id lists hold Long values and are null until set; an empty list and null are different
	 * values.
	 */
	private List<Long> dis_ids_list;// 常见病id
	private List<Long> ale_ids_list;// 过敏原id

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public List<Long> getDis_ids_list() {
		return dis_ids_list;
	}

	public void setDis_ids_list(List<Long> dis_ids_list) {
		this.dis_ids_list = dis_ids_list;
	}

	public List<Long> getAle_ids_list() {
		return ale_ids_list;
	}

	public void setAle_ids_list(List<Long> ale_ids_list) {
		this.ale_ids_list = ale_ids_list;
	}

}
