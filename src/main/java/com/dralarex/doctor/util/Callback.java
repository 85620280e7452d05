package com.dralarex.doctor.util;

/**
 * @Title:	依据Callback接口获取到异步任务数据
 * @Description: 在实现这个接口后将得到异步任务完成后的数据。
 *
 */
public interface Callback<T> {
	
	/**
	 * 回调函数
	 * @param result
	 */
	public void onCallback(T result);
}
