/*
 * Posts a prepared multipart entity to a URL with Apache HttpClient on a background thread and
 * returns the response body as text. It returns null for any non-200 status or exception, which
 * are only logged. Each task builds its own client and shuts it down in finally, so no connection
 * outlives the call. AsyncTask delivers the callbacks on the main thread.
 */
package com.dralarex.doctor.core.task;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 以multipart/form-data方式上传（文字参数+文件），在后台线程执行，结果回到主线程：
 * 成功时为响应内容，失败时为null
 */
@SuppressWarnings("deprecation")
public class UploadTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "UploadTask";

    private MultipartEntity mEntity;
    private UploadCallback mCallback;

    public UploadTask(MultipartEntity entity, UploadCallback callback) {
        this.mEntity = entity;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // Both limits are 30 000 ms: one for connecting and one for each wait for data on the
            // socket.
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
            // params[0] is the target URL; the entity given to the constructor is the request
            // body.
            HttpPost httpPost = new HttpPost(params[0]);
            httpPost.setEntity(mEntity);
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // UTF-8 applies only when the response does not name its own charset.
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                Log.d(TAG, "upload failed: " + response.getStatusLine());
            }
        } catch (Exception e) {
            Log.d(TAG, "upload error: " + e);
        } finally {
            // Runs on success and on failure alike, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mCallback != null) {
            mCallback.onProgress(values);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mCallback != null) {
            mCallback.onFinished(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }

    public interface UploadCallback {
        void onStart();

        void onProgress(Integer... values);

        /**
         * @param result 响应内容，失败时为null
         */
        void onFinished(String result);

        void onCancelled();
    }
}
