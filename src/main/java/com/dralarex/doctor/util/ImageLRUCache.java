/*
 * Keeps at most maxSize bitmaps in memory and drops the least recently used one when a put goes
 * over the limit.
 */
package com.dralarex.doctor.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按张数限制的图片内存缓存，超出时淘汰最久未使用的图片
 */
public class ImageLRUCache {

	private final LinkedHashMap<Object, Bitmap> mCache;

	public ImageLRUCache(final int maxSize) {
		// The third argument true orders entries by access, so get moves a key to the newest end;
		// with maxSize 2, put A, put B, get A, put C evicts B.
		mCache = new LinkedHashMap<Object, Bitmap>(maxSize, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Bitmap> eldest) {
				return size() > maxSize;
			}
		};
	}

	/**
	 * get is synchronized too, because with access ordering each get reorders the map.
	 */
	public synchronized Bitmap get(Object key) {
		return mCache.get(key);
	}

	public synchronized void put(Object key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mCache.put(key, bitmap);
		}
	}

	public synchronized void remove(Object key) {
		mCache.remove(key);
	}

	public synchronized void clearImageCache() {
		mCache.clear();
	}
}
