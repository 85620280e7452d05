package com.dralarex.doctor.entity;

/**
 * 接口返回的外层结构 {"result": true|false, "message": 文字、对象或数组}
 */
public class JsonResultEntity {

	/**
	 * With no setters, only reflection can fill these; when unfilled, result is false and message
	 * is null.
	 */
	private boolean result;
	/** 文字为String，对象为LinkedTreeMap，数组为List */
	private Object message;

	public boolean isResult() {
		return result;
	}

	public Object getMessage() {
		return message;
	}
}
