package com.dralarex.doctor.core.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 一个HTTP接口执行请求的队列。
 *
 */
public interface HttpStack {
    /**
     * 执行指定的HTTP请求。
     */
     HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
             throws IOException, AuthFailureError;
 }
