/*
 * Lazily creates one VolleyImageCache and keeps it for the process; apart from getInstance, the
 * only operation here empties its memory part.
 */
package com.dralarex.doctor.core.cache;

/**
 * 全局共用的Volley图片缓存（内存+磁盘）
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;

    private VolleyImageCache mImageCache;

    private VolleySingleton() {
        mImageCache = new VolleyImageCache();
    }

    /**
     * Synchronized so concurrent first calls share one cache instance.
     */
    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    /**
     * 清空内存中的图片缓存，磁盘缓存保留
     */
    public void clearMemCache() {
        mImageCache.evictAll();
    }
}
