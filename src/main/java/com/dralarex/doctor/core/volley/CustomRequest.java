/*
 * POSTs a map of form fields through Volley and turns the reply body into a JSONObject on a worker
 * thread, then hands it to the listener on the main thread. Decoding or JSON failures become a
 * ParseError, which goes to the error listener instead.
 */
package com.dralarex.doctor.core.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单(POST)提交参数、返回JSONObject的请求
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mParams;

    public CustomRequest(String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley URL-encodes this map as the form body. It is the same map object the caller
        // passed to the constructor.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // 接口返回UTF-8，响应头未声明编码时按UTF-8解析
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response headers, so Volley's cache follows the
            // server's cache headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
