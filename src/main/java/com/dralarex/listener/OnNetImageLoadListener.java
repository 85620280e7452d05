/*
 * Callback with one no-argument method signalling that a network image loaded.
 */
package com.dralarex.listener;

public interface OnNetImageLoadListener {
	public void onNetImageLoaded();
}
