/*
 * Static helpers that turn a URL, a file path or a raw resource into a Bitmap, and that write a
 * Bitmap to a file as JPEG. Decoding failures come back as null from BitmapFactory rather than as
 * exceptions; the URL download is the only method that passes IOException to the caller.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 位图读取、缩放与保存
 */
public class BitmapUtils {

	/**
	 * 下载网络图片
	 */
	public static Bitmap getBitmapFromInternetByUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each time out after 10 s, which surfaces as an IOException.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * 读取本地图片，文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmapFromPath(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以省内存的方式（RGB_565）读取资源图片
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 读取本地图片原图，失败返回null
	 */
	public static Bitmap readBitmapFromFile(String path) {
		return getBitmapFromPath(path);
	}

	/**
	 * 读取本地图片，按2的幂缩小到宽度不超过maxWidth，失败返回null
	 */
	public static Bitmap readBitmapFromFile(String path, int maxWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the size into outWidth and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		if (maxWidth > 0) {
			// The sample size keeps halving the width while the next step would still be at least
			// maxWidth. Example: outWidth 1600 and maxWidth 400 give 2 (800), then 4 (400), then
			// stop at 200, so sampleSize is 4. A non-positive maxWidth, or a file that cannot be
			// read, leaves it at 1.
			while (opts.outWidth / (sampleSize * 2) >= maxWidth) {
				sampleSize *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把位图以JPEG写入path（缩略图缓存）
	 */
	public static void writeBitmap2Cache(Bitmap bmp, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG quality is 90 of 100. If the file cannot be opened, nothing is written, and the
			// finally block still runs.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
