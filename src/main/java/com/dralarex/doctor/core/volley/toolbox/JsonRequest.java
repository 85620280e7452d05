/*
 * Generic Volley request base that stores the success listener and passes each parsed result to
 * it. Subclasses supply the method, the URL and the parsing of the raw response.
 */
package com.dralarex.doctor.core.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * JSON请求的基类：成功答复交给Listener，子类负责解析响应体
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;

    public JsonRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener simply drops the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
