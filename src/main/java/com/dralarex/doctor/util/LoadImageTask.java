/*
 * Pairs an image URL with the callback that receives the loaded bitmap; back passes the bitmap
 * together with the stored URL so the callback can tell which request finished.
 */
package com.dralarex.doctor.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 一次图片加载请求：图片地址和加载完成回调（view为调用处关联的视图，可为null）
 */
public class LoadImageTask {

	private String url;
	private AsyncImageLoaderImpl.ImageCallback callback;

	public LoadImageTask(String url, View view, AsyncImageLoaderImpl.ImageCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 把加载好的图片交给回调
	 */
	public void back(Bitmap bitmap) {
		// With a null callback back does nothing.
		if (callback != null) {
			callback.imageLoaded(bitmap, url);
		}
	}
}
