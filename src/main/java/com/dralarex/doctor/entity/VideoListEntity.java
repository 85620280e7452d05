/*
 * Holds one page of video records with a flag for whether another page exists, the remaining video
 * count and the department the list belongs to. Nothing here checks or derives these values; each
 * field is only stored and returned.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class VideoListEntity extends BaseEntity {

	/**
	 * Null until setList is called, and getList returns the stored reference rather than a copy.
	 */
	private List<VideoEntity> list;
	private boolean hasNext;
	private int videoCount;// 剩余视频次数
	private long departmentId;
	private String departmentName;

	public List<VideoEntity> getList() {
		return list;
	}

	public void setList(List<VideoEntity> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

}
