/*
 * Holds an expert's name, hospital name and job name as plain strings beside the inherited id;
 * none is validated, and each stays null until its setter runs.
 */
package com.dralarex.doctor.entity;

/**
 * 专家。
 */
public class DoctorEntity extends BaseEntity {

	private String name;
	private String hospitalName;
	private String jobName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

}
