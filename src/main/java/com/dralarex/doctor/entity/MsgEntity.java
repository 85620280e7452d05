/*
 * Holds one chat message: sender and receiver ids, names and images, a type code, text content, a
 * createDate, an image list and an audio length. Besides these data fields it carries msgType, a
 * public list-row tag with no getter or setter that reads 0 until assigned.
 */
package com.dralarex.doctor.entity;

import java.util.List;

/**
 * 一条聊天消息；type 1 文字 2 图片 3 语音，audioLength 为语音秒数。
 */
public class MsgEntity extends BaseEntity {

	/**
	 * 列表中的条目类型，-1 为时间标题（MsgController.T_TITLE），由适配器直接读取
	 */
	public int msgType;

	/**
	 * Both ids read 0 when unset, and names and images are stored for each side.
	 */
	private long fromId;
	private long toId;
	/**
	 * The type code decides which of content, imageList or audioLength applies; setting one does
	 * not clear the others.
	 */
	private int type;
	private String content;
	private long createDate;
	private String fromName;
	private String fromImage;
	private String toName;
	private String toImage;
	/**
	 * Null until set, even for an image message, so check it before iterating.
	 */
	private List<String> imageList;
	/**
	 * A count of seconds, so 75 means a voice note of 1:15; 0 is also the unset default.
	 */
	private long audioLength;

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public long getToId() {
		return toId;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromImage() {
		return fromImage;
	}

	public void setFromImage(String fromImage) {
		this.fromImage = fromImage;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToImage() {
		return toImage;
	}

	public void setToImage(String toImage) {
		this.toImage = toImage;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public long getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(long audioLength) {
		this.audioLength = audioLength;
	}

}
