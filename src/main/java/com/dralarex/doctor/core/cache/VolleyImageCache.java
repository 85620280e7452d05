/*
 * Gives Volley's ImageLoader two cache tiers, keyed by the hashCode of the image URL. The memory
 * LruCache is sized in KB to an eighth of the maximum heap, and the DiskLruCache is capped at 10
 * MB in a directory from FileUtil. putBitmap writes to memory and then to disk; getBitmap tries
 * memory and then decodes from disk. If the disk cache cannot open, mDiskCache stays null and only
 * memory is used. clearCache rebuilds the disk tier; evictAll empties memory only.
 */
package com.dralarex.doctor.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.dralarex.doctor.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Volley图片缓存，内存(LruCache)+磁盘(DiskLruCache)两级
 */

public class VolleyImageCache implements ImageLoader.ImageCache {
    /**
     * Directory name passed to getDiskCacheDir, both at construction and when clearCache reopens
     * the cache.
     */
    public static final String DISK_CACHE = "volley_cache";

    //** 缓冲流的buffer大小 */
    private static int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit given to DiskLruCache.open.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;

    //** PNG 可使用透明底 */
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    private static int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so
                                                      // quality is ignored but
                                                      // must be provided

    private DiskLruCache mDiskCache;
    /**
     * These JPEG/70 defaults are replaced by the constructor's PNG/100 once the disk cache opens;
     * if it fails to open they are never used, because putBitmap skips the disk.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 70;

    private android.support.v4.util.LruCache<String, Bitmap> mMemCache;

    public VolleyImageCache() {
        initMemCache(VolleyImageCache.getDefaultLruCacheSize());
        initDiskCache(DISK_CACHE, DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
    }

    /**
     * DiskLruCache discards existing entries when this version changes; VALUE_COUNT of one is why
     * streams use index 0.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    /**
     * An IOException is swallowed and leaves mDiskCache null; put, get and contains then skip
     * the disk cache.
     */
    private void initDiskCache(String uniqueName, int diskCacheSize, Bitmap.CompressFormat format, int quality) {
        try {
            final File diskCacheDir = com.dralarex.doctor.util.FileUtil.getDiskCacheDir(uniqueName);
            Log.d("volleyimagecache", "disk path : " + diskCacheDir.getAbsolutePath());
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
            mCompressFormat = format;
            mCompressQuality = quality;
        } catch (IOException e) {
        }
    }

    private void initMemCache(int size) {
        // The limit and sizeOf are both in KB, so entries are evicted least-recently-used first
        // once their total passes an eighth of the heap.
        mMemCache = new android.support.v4.util.LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Returns KB, matching the limit from getDefaultLruCacheSize.
                final int bitmapSize = value.getRowBytes() * value.getHeight();
                // A 100x100 ARGB_8888 bitmap has 400 row bytes * 100 = 40000 bytes, counted as 39;
                // bitmaps under 1024 bytes count as 0.
                return bitmapSize / 1024;
            }
        };
    }

    // 内存缓存大小取最大可用内存的1/8（单位KB）
    public static int getDefaultLruCacheSize() {
        // For example, a 256 MB heap gives 262144 KB, so the cache gets 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    /**
     * Returns whether compress succeeded. The stream is closed in finally even if compress throws,
     * and IOExceptions from close propagate to putBitmap.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException,
            FileNotFoundException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        // The memory put comes before any disk work, so the image stays cached in memory even if
        // the disk write fails or the disk tier is absent.
        final String cacheKey = createKey(key);
        // 缓存到mem
        mMemCache.put(cacheKey, data);
        if (mDiskCache == null) {
            return;
        }

        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while the same key is already being edited, and the write is then
            // skipped.
            editor = mDiskCache.edit(cacheKey);
            if (editor == null) {
                return;
            }

            if (writeBitmapToFile(data, editor)) {
                mDiskCache.flush();
                editor.commit();
                Log.d("volleyimagecache", "image put on disk cache " + cacheKey);
            } else {
                // Aborting removes the partly written entry, so getBitmap cannot read a
                // half-written file.
                editor.abort();
                Log.d("volleyimagecache", "ERROR on: image put on disk cache " + cacheKey);
            }
        } catch (IOException e) {
            Log.d("volleyimagecache", "ERROR on: image put on disk cache " + cacheKey);
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }

        }

    }

    @Override
    public Bitmap getBitmap(String key) {
        final String cacheKey = createKey(key);
        Bitmap bitmap = null;

        // 先去mem中寻找
        bitmap = mMemCache.get(cacheKey);

        if (bitmap != null) {
            Log.d("volleyimagecache", bitmap == null ? "" : "image read from mem " + cacheKey);
            return bitmap;
        }

        // 如果mem找不到，就去disk中寻找
        if (mDiskCache == null) {
            return null;
        }

        DiskLruCache.Snapshot snapshot = null;
        try {
            // A disk hit is decoded but not copied into mMemCache, so each later lookup decodes
            // again until putBitmap runs for the key.
            snapshot = mDiskCache.get(cacheKey);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
                // decodeStream returns null for data it cannot decode, and getBitmap then returns
                // null.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (final IOException e) {
        } finally {
            if (snapshot != null) {
                // Closing the snapshot releases its input stream on every path, including an
                // IOException.
                snapshot.close();
            }
        }

        Log.d("volleyimagecache", bitmap == null ? "" : "image read from disk " + cacheKey);

        return bitmap;

    }

    /**
     * Checks only the disk tier. It returns false when the disk cache is absent, when the entry is
     * missing, or when an IOException occurs.
     */
    public boolean containsKey(String key) {
        boolean contained = false;
        if (mDiskCache == null) {
            return contained;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key);
            contained = snapshot != null;
        } catch (IOException e) {
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;

    }

    /**
     * Only the disk tier is deleted and recreated empty; bitmaps already in memory stay until
     * evictAll.
     */
    public void clearCache() {
        Log.d("volleyimagecache", "disk cache CLEARED");
        try {
            if (mDiskCache != null) {
                mDiskCache.delete();
            }
        } catch (IOException e) {
        }
        // Set to null before reopening so that, if reopening fails, the disk tier stays disabled
        // and is not left pointing at the deleted cache.
        mDiskCache = null;
        initDiskCache(DISK_CACHE, DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
    }

    public void evictAll() {
        if (mMemCache != null) {
            mMemCache.evictAll();
        }
    }

    public File getCacheFolder() {
        return mDiskCache.getDirectory();
    }

    private String createKey(String url) {
        // Produces the hash as a decimal string, for example "-1234567" for a negative hash, which
        // serves as both the memory key and the disk entry key.
        return String.valueOf(url.hashCode());
    }

}
