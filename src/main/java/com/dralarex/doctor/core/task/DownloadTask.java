/*
 * Runs one HTTP GET in the background and streams the body to the file at the target path in 4 KB
 * chunks, reporting whole-percent progress. It then hands the callback null on success or a text
 * describing the failure. AsyncTask delivers every callback on the main thread, and a cancelled
 * task gets onCancelled instead of onFinished.
 */
package com.dralarex.doctor.core.task;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定路径，进度以百分比回调；完成时结果为null，出错时为错误描述
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private String mTargetPath;
    private DownloadCallback mCallback;

    public DownloadTask(String targetPath, DownloadCallback callback) {
        this.mTargetPath = targetPath;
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
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is used, as the URL to fetch.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Any status other than 200 ends the task with a message such as "Server returned HTTP
            // 404 Not Found" before the target file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // 服务器未给出长度时不报进度
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(mTargetPath);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Checked once per chunk, so a cancel stops the loop at the next read. Returning
                // here still runs the finally block.
                if (isCancelled()) {
                    return null;
                }
                total += count;
                if (fileLength > 0) {
                    // The multiplication is done in long before the int cast, so large files do
                    // not overflow. For example, 2048 bytes read of 8192 gives 2048*100/8192 = 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Covers malformed URLs, connect and read failures and file errors. The exception's
            // text becomes the result passed to onFinished.
            return e.toString();
        } finally {
            // Closes the streams even after an early return. Close errors are ignored so that the
            // connection is still released.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (mCallback != null) {
            mCallback.onProgress(progress);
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

    public interface DownloadCallback {
        void onStart();

        void onProgress(Integer... progress);

        /**
         * @param result null表示下载完成，否则为错误描述
         */
        void onFinished(String result);

        void onCancelled();
    }
}
