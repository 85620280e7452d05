/*
 * Callback interface invoked with an init-time string for a history list.
 */
package com.dralarex.listener;

/**
 * 说明：历史列表回调函数
 */
public interface HistoryAskListListener {
	void f32Listener(String initTime);
}
