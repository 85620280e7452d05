/*
 * Wraps one shared Gson instance for converting objects to JSON and back; each parse method
 * catches any exception, logs it and returns null, so callers test for null rather than catch.
 */
package com.dralarex.doctor.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson的json转换工具；解析失败时返回null
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";

	/**
	 * Gson instances are thread-safe, so one static instance serves all callers.
	 */
	private static Gson gson = new Gson();

	/**
	 * 对象转json字符串（值为null的字段不输出）
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * json字符串转对象，解析失败返回null
	 */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			Log.e(TAG, "jsonToBean: " + e);
			return null;
		}
	}

	/**
	 * json字符串转泛型对象，解析失败返回null
	 */
	public static <T> T jsonToBean(String json, Type type) {
		try {
			// type carries generic arguments that a Class cannot, for example a TypeToken type for
			// Map<String, X>.
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Log.e(TAG, "jsonToBean: " + e);
			return null;
		}
	}

	/**
	 * json数组字符串转列表，type为元素类型的List，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()；解析失败返回null
	 */
	@SuppressWarnings("rawtypes")
	public static List jsonToList(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Log.e(TAG, "jsonToList: " + e);
			return null;
		}
	}

	/**
	 * 同jsonToBean：解析失败或内容为空返回null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return jsonToBean(json, cls);
	}
}
