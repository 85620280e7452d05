/*
 * Loads message thumbnails off the UI thread, using a small bounded thread pool and an in-memory
 * LRU cache. loadImage returns a cached bitmap at once, or tags the view with the image path,
 * queues a LoadTask and returns null. The task reads a local thumbnail file, builds one from the
 * original for sent messages, or downloads one for received messages, then posts the result to a
 * main-looper Handler. That handler checks that the view's tag still matches, caches the bitmap
 * and hands it to the registered listener. release clears the cache, shuts down the pool and drops
 * the listener.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.TMsg;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MsgHelper {
    private final int TIMEOUT_TIME = 1;
    private final int CORE_THREAD_NUM = 0;
    private final int MAX_THREAD_NUM = 3;
    /**
     * Starting value only; the constructor always replaces it with the image_queue_length
     * resource.
     */
    private int QUEUE_LEN = 25;
    private int mMemoryCacheSize = 5;

    public interface IMsgImageListener {
        void onFinishedLoad(View view, Bitmap bmp);
    };

    protected IMsgImageListener mCallback;
    private ThreadPoolExecutor mThreadPool;
    private ImageLRUCache mLruCache;

    public MsgHelper(Context context, int memoryCacheSize) {
        QUEUE_LEN = context.getResources().getInteger(
                R.integer.image_queue_length);
        // With zero core threads, the executor starts one worker for queued tasks and adds
        // workers, up to three, only once the queue is full. Idle workers end after one second.
        // When the queue is full, DiscardOldestPolicy drops the oldest waiting task so the newest
        // request is kept.
        mThreadPool = new ThreadPoolExecutor(CORE_THREAD_NUM, MAX_THREAD_NUM,
                TIMEOUT_TIME, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(QUEUE_LEN),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // A size of zero or less falls back to the image_catch_length resource.
        if (memoryCacheSize > 0) {
            mMemoryCacheSize = memoryCacheSize;
        } else {
            mMemoryCacheSize = context.getResources().getInteger(
                    R.integer.image_catch_length);
        }
        mLruCache = new ImageLRUCache(mMemoryCacheSize);
    }

    /**
     *
     * @Title: registerListener @Description: 注册图片下载完成回调 @param @param
     * callback 回调接口 @return void 返回类型 @throws
     */
    public void registerListener(IMsgImageListener callback) {
        // Only one listener is kept, so a later call replaces the earlier one. Loads that finish
        // while no listener is set are neither cached nor delivered.
        mCallback = callback;
    }

    public Bitmap loadImage(final View view, final TMsg msg) {
        Bitmap bp = null;
        // The tag is set before the cache lookup, so a reused view always carries the path it was
        // last asked to show, and the handler compares against that tag.
        view.setTag(msg.imagePath);
        bp = mLruCache.get(msg.imagePath);
        if (bp != null) {
            Log.d("loadImage", "bmp != null Memore cache url=" + msg.imagePath);
        } else {
            Log.d("loadImage", "bmp == null Memore cache url=" + msg.imagePath);
            Handler handler = new Handler(MainApp.getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Drops the result if the view has since been tagged with another message's
                    // path.
                    if (msg.imagePath.equals(view.getTag())) {
                        // Skips the result if another load for the same path already filled the
                        // cache.
                        if (mLruCache.get(msg.imagePath) == null) {

                            if (null != mCallback) {
                                // message.obj is null when every source failed, and that null is
                                // passed on as it is.
                                Bitmap bitmap = (Bitmap) message.obj;
                                mLruCache.put(msg.imagePath, bitmap);
                                mCallback.onFinishedLoad(view, bitmap);
                            }
                        }
                    }
                }
            };
            // The caller gets null here and receives the bitmap later through
            // IMsgImageListener.onFinishedLoad.
            execute(new LoadTask(msg, handler));
            bp = null;
        }
        return bp;
    }

    private class LoadTask implements Runnable {
        private TMsg msg;
        private Handler handler;

        public LoadTask(TMsg msg, Handler handler) {
            this.msg = msg;
            this.handler = handler;
        }

        @Override
        public void run() {
            Bitmap bmp = null;
            // Inserts "_thumb" before the last dot, so "dir/p.png" becomes "dir/p_thumb." followed
            // by FileUtil's extension. A path with no dot makes lastIndexOf return -1, and
            // substring then throws.
            String thumPath = msg.imagePath.substring(0,
                    msg.imagePath.lastIndexOf("."))
                    + "_thumb."
                    + FileUtil.getFileExtension(msg.imagePath);
            bmp = readLocalThumb(thumPath);
            if (bmp == null) {

                // A sent message has its original image on disk. It is scaled with 90 and saved as
                // the thumbnail, so the next load finds it in the first step.
                if (msg.isSend()) {
                    Log.d("loadImage", "bmp == null Disk cache url=" + thumPath);
                    bmp = scaleOriginalImage(msg.imagePath, 90);
                    if (bmp != null) {
                        cacheThumb(thumPath, bmp);
                    }
                } else {
                    // Received images are downloaded straight into the thumbnail path. A null
                    // result means the download succeeded, and only then is the file decoded.
                    String res = downloadImage(msg.sUrl, thumPath);
                    if (res == null) {
                        bmp = readLocalThumb(thumPath);
                    }
                }
            }
            // The message is always posted, even when bmp is null, so the handler runs for every
            // task.
            Message message = handler.obtainMessage(0, bmp);
            handler.sendMessage(message);
        }
    }

    private void cacheThumb(String path, Bitmap bmp) {
        BitmapUtils.writeBitmap2Cache(bmp, path);
    }

    private Bitmap readLocalThumb(String file) {
        return BitmapUtils.readBitmapFromFile(file);
    }

    private Bitmap scaleOriginalImage(String file, int scale) {
        return BitmapUtils.readBitmapFromFile(file, scale);
    }

    /**
     * Commands are dropped if there is no pool. After release, the shut-down pool hands tasks to
     * DiscardOldestPolicy, which discards them silently.
     */
    public void execute(Runnable command) {
        if (mThreadPool != null) {
            mThreadPool.execute(command);
        }
    }

    /**
     *
     * @Title: get @Description: 从内存缓存中获取图片i @param @param
     * key 缓存键名 @return Bitmap 返回类型 @throws
     */
    public synchronized Bitmap get(Object key) {
        return mLruCache != null ? mLruCache.get(key) : null;
    }

    /**
     *
     * @Title: put @Description: 把图片加入内存缓存 @param @param
     */
    public synchronized void put(Object key, Bitmap bitmap) {
        if (mLruCache != null) {
            mLruCache.put(key, bitmap);
        }
    }

    /**
     *
     * @Title: remove @Description: 移除内存里指定key的图片 @param @param
     * key 缓存键值 @return void 返回类型 @throws
     */
    public synchronized void remove(Object key) {
        if (mLruCache != null) {
            mLruCache.remove(key);
        }
    }

    /**
     *
     * @Title: release @Description: 释放内存和回调 @return void 返回类型 @throws
     */
    public void release() {
        if (mLruCache != null) {
            mLruCache.clearImageCache();
        }

        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }

        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * Returns null on success. Otherwise it returns a description of the failure, such as "Server
     * returned HTTP 404 Not Found" or the exception's toString, and callers test only for null.
     */
    public String downloadImage(String ServerUrl, String saveUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ServerUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP "
                        + connection.getResponseCode()
                        + " "
                        + connection.getResponseMessage();
            }
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(saveUrl);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Copies the response body to saveUrl in chunks of up to 4096 bytes until read returns
            // -1.
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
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
}
