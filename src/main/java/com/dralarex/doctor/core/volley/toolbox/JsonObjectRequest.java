package com.dralarex.doctor.core.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link org.json.JSONObject} response body at a
 * given URL, or returning an error. Optionally,can be used to
 * pass a JSON object in the request body.
 * 用于检索的{@link org.json.JSONObject}给定 URL响应体，或比返回错误。可选的，该对象可以用来在请求体中传递一个JSON对象.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
 
    public JsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }    

    /**
     * 构建一个新的请求。
     * url URL来放置或发布
     */
    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Without an explicit method this request defaults to POST, unlike JsonArrayRequest, which
        // defaults to GET.
        this(Method.POST, url, listener, errorListener);
    }

  
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers; a decoding or JSON failure is returned
            // as a ParseError, and only a successful parse carries the cache headers into the
            // response.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
