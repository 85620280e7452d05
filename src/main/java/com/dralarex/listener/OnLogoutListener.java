/*
 * Callback interface with a single no-argument logout notification method.
 */
package com.dralarex.listener;

public interface OnLogoutListener {
	void logout();
}
