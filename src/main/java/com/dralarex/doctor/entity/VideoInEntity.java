/*
 * Pairs a long time with one nested VideoInListEntity, held by reference and null until set.
 */
package com.dralarex.doctor.entity;

public class VideoInEntity extends BaseEntity{
	private long time;
	private VideoInListEntity videoOrder;
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	public VideoInListEntity getVideoOrder() {
		return videoOrder;
	}
	public void setVideoOrder(VideoInListEntity videoOrder) {
		this.videoOrder = videoOrder;
	}
}
