/*
 * Holds an app update offer: versionCode, an updateType code, a note and a url.
 */
package com.dralarex.doctor.entity;

/**
 * 版本更新信息；versionCode 是数字文本。
 */
public class UpdateEntity extends BaseEntity {

	/**
	 * Parse it to a number before comparing: compared as strings, "9" sorts after "10".
	 */
	private String versionCode;
	private int updateType;
	private String note;
	private String url;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
