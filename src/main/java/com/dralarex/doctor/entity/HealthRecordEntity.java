/*
 * Holds one health-record entry: its name, type name, file name and size, a content string and an
 * int documentType.
 */
package com.dralarex.doctor.entity;

/**
 * 健康档案；documentType 1 文档 2 图片，content 是文件地址。
 */
public class HealthRecordEntity extends BaseEntity {

	private String name;
	private String typeName;
	private String fileName;
	/**
	 * Kept as text, so it must be parsed before it can be compared or added up.
	 */
	private String fileSize;
	private String content;
	/**
	 * Only 1 and 2 are described; 0, the value when unset, matches neither.
	 */
	private int documentType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

}
