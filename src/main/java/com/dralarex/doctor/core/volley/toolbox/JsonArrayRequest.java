/*
 * Fetches a URL with GET and turns the response body into a JSONArray; the inherited JsonRequest
 * hands the parsed result or the error to the listeners given at construction.
 */
package com.dralarex.doctor.core.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JsonArrayRequest通过一个JSON数组作为对象返回响应列表。
 *
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {
 
    /**
     * 创建一个新的请求。
     * @param url 请求的URL
     * @param listener 监听成功答复的地方
     * @param errorListener 错误回应的地方
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The method is fixed to GET here; this constructor offers no way to choose another.
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset named in the Content-Type header, or Volley's
            // default when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the same response headers, so Volley's cache rules
            // apply to this array.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, so listeners see one error type whether decoding
            // or JSON parsing failed; a body holding a JSON object instead of an array also lands
            // here.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
