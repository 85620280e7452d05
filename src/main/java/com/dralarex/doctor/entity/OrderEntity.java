/*
 * Holds the offline payment details for an order: its code, the receiving bank account, bank name
 * and account holder's name, a mobile number and a status. Each setter stores its value unchecked.
 */
package com.dralarex.doctor.entity;

/**
 * 线下付款的订单信息（收款银行账户）；status 1 为已确认。
 */
public class OrderEntity extends BaseEntity {

	private String code;
	/**
	 * Kept as a string, so an account number keeps any leading zeros.
	 */
	private String bankAccount;
	private String bankName;
	private String realName;
	private String userMobile;
	/**
	 * Only 1 is described; 0, the unset default, simply means not 1.
	 */
	private int status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
