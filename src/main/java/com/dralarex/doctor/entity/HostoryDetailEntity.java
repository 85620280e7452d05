/*
 * Holds three text fields for the doctor, customer and expert, plus a customer id.
 */
package com.dralarex.doctor.entity;

public class HostoryDetailEntity  {
	
	private String doctorTxt;
	private String customerTxt;
	private String expertTxt;
	
	
	public String getDoctorTxt() {
		return doctorTxt;
	}
	public void setDoctorTxt(String doctorTxt) {
		this.doctorTxt = doctorTxt;
	}
	public String getExpertTxt() {
		return expertTxt;
	}
	public void setExpertTxt(String expertTxt) {
		this.expertTxt = expertTxt;
	}
	public String getCustomerTxt() {
		return customerTxt;
	}
	/**
	 * The setter for customerTxt is named setCustomerText, so it does not share the getCustomerTxt
	 * spelling.
	 */
	public void setCustomerText(String customerText) {
		this.customerTxt = customerText;
	}
	
	private long customerId;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
