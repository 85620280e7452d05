/*
 * Lazily builds one Volley RequestQueue on the application Context and hands each request to it,
 * so all requests and the cache clear share one queue and one cache.
 */
package com.dralarex.doctor.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.Volley;
import com.dralarex.doctor.MainApp;

/**
 * 全局唯一的Volley请求队列
 */
public class DoctorRequestQueue {

    private static DoctorRequestQueue sInstance;

    private RequestQueue mRequestQueue;

    private DoctorRequestQueue() {
        mRequestQueue = Volley.newRequestQueue(MainApp.getContext());
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot build two queues.
     */
    public static synchronized DoctorRequestQueue getInstance() {
        if (sInstance == null) {
            sInstance = new DoctorRequestQueue();
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * 清空请求缓存，清完后在主线程执行r
     */
    public void clearCache(Runnable r) {
        mRequestQueue.add(new ClearCacheRequest(mRequestQueue.getCache(), r));
    }
}
