/*
 * Builds the app's storage paths under a dralarex folder on external storage, or under internal
 * files when no card is mounted, and offers file-name, size-text and AMR-duration helpers. The
 * named directory getters go through getAppDir, which creates the folder on demand, so callers can
 * write into the returned path at once. Cache paths instead go through getCacheDir, which prefers
 * the external cache and falls back to the internal one. getIconPath writes a PNG of the app icon
 * into the images folder once and reuses it afterwards.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.dralarex.doctor.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * 文件与目录工具：应用的文件放在SD卡（无SD卡时为应用私有目录）下的 dralarex/ 目录中
 */
public class FileUtil {

	private static final String APP_DIR = "dralarex";

	/** AMR-NB 各帧类型的数据字节数（不含1字节帧头），每帧20ms */
	private static final int[] AMR_FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };
	/**
	 * Six characters; getAmrDuration compares the file's first six bytes against it before
	 * counting frames.
	 */
	private static final String AMR_HEADER = "#!AMR\n";

	private static boolean isSdMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录，无SD卡时为应用私有文件目录
	 */
	public static String getSDPath() {
		File sdDir;
		// The storage state is read on every call, so the root switches to internal storage if the
		// card is removed; files written earlier stay on the old root.
		if (isSdMounted()) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = MainApp.getContext().getFilesDir();
		}
		return sdDir.getAbsolutePath();
	}

	/**
	 * 同getSDPath，以"/"结尾
	 */
	public static String getSDPath1() {
		return getSDPath() + "/";
	}

	private static File getAppDir(String name) {
		File dir = new File(getSDPath() + "/" + APP_DIR + "/" + name);
		// mkdirs creates dralarex and the named child together the first time each name is asked
		// for.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 下载的语音缓存目录
	 */
	public static File getVoiceCaches() {
		return getAppDir("voice_cache");
	}

	/**
	 * 录音文件目录
	 */
	public static File getVoiceFilePath() {
		return getAppDir("voice");
	}

	/**
	 * 健康档案文档缓存目录
	 */
	public static File getDocCaches() {
		return getAppDir("doc");
	}

	/**
	 * 拍照/裁剪用的照片文件
	 */
	public static File getPhotoFile() {
		// The file name is fixed, so each capture or crop that uses it overwrites the previous
		// photo.
		return new File(getAppDir("photo"), "photo.jpg");
	}

	/**
	 * 照片目录
	 */
	static File getPhotoDir() {
		return getAppDir("photo");
	}

	/**
	 * 网络图片的本地保存目录，以"/"结尾
	 */
	public static String getFileDir() {
		return getAppDir("images").getAbsolutePath() + "/";
	}

	/**
	 * 缓存目录下的子目录（有SD卡时用外部缓存目录）
	 */
	public static File getDiskCacheDir(String uniqueName) {
		return new File(getCacheDir(MainApp.getContext()), uniqueName);
	}

	private static File getCacheDir(Context context) {
		File cacheDir = null;
		// getExternalCacheDir can return null when external storage is not available, so the null
		// check below covers that as well as the unmounted case.
		if (isSdMounted()) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir;
	}

	/**
	 * 安装包下载位置：缓存目录/apk/fileName
	 */
	public static File getApkCacheDir(Context context, String fileName) {
		// Unlike getDiskCacheDir, this creates the apk folder, so a download can open fileName
		// directly.
		File dir = new File(getCacheDir(context), "apk");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	/**
	 * 分享用的应用图标文件路径，文件不存在时用应用图标生成
	 */
	public static String getIconPath(Context context) {
		File file = new File(getFileDir(), "share_icon.png");
		// The icon is rendered only once; later calls return the existing file, so a changed app
		// icon is not picked up until the file is deleted.
		if (!file.exists()) {
			Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
			Bitmap bitmap;
			if (icon instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) icon).getBitmap();
			} else {
				// Drawables with no intrinsic size, such as a ColorDrawable, report -1; clamping
				// to 1 keeps createBitmap from throwing on a zero or negative size.
				int w = Math.max(icon.getIntrinsicWidth(), 1);
				int h = Math.max(icon.getIntrinsicHeight(), 1);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				icon.setBounds(0, 0, w, h);
				icon.draw(canvas);
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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
		return file.getAbsolutePath();
	}

	/**
	 * url或路径中最后一个"/"之后的文件名
	 */
	public static String getFileName(String url) {
		// With no '/' lastIndexOf gives -1, so the whole string is returned; a trailing '/' yields
		// an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 扩展名（不含"."），没有扩展名时为空串
	 */
	public static String getFileExtension(String path) {
		int dot = path.lastIndexOf('.');
		// Only the last dot counts: "a.tar.gz" gives "gz".
		return dot >= 0 ? path.substring(dot + 1) : "";
	}

	/**
	 * 文件大小转为可读文字，如 1536 → "1.50KB"
	 */
	public static String FormetFileSize(long size) {
		// Each tier divides by its own power of 1024: 5242880 is not below 1048576 but is below
		// 1024³, so it becomes 5242880 / 1048576 = "5.00MB". Negative sizes fall into the first
		// branch and print in bytes.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fMB", size / (1024.0 * 1024));
		} else {
			return String.format(Locale.CHINA, "%.2fGB", size / (1024.0 * 1024 * 1024));
		}
	}

	/**
	 * AMR(NB)录音时长（毫秒）：逐帧计数，每帧20ms；不是AMR文件时为0
	 */
	public static long getAmrDuration(File file) throws IOException {
		// Opened read-only; the finally block closes it on every return path, including the early
		// zeros.
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long length = raf.length();
			byte[] header = new byte[AMR_HEADER.length()];
			if (length < header.length) {
				return 0;
			}
			raf.readFully(header);
			// ISO-8859-1 maps each byte to exactly one char, so this is a byte-for-byte comparison
			// with the header.
			if (!AMR_HEADER.equals(new String(header, "ISO-8859-1"))) {
				return 0;
			}
			long pos = header.length;
			long frames = 0;
			while (pos < length) {
				// Each frame starts with a one-byte header whose bits 3 to 6 give the frame type,
				// and the data size for that type is skipped. For a header byte 0x3C the type is
				// (0x3C >> 3) & 0x0f = 7, so the frame spans 1 + 31 = 32 bytes.
				raf.seek(pos);
				int frameHeader = raf.read();
				int frameType = (frameHeader >> 3) & 0x0f;
				pos += 1 + AMR_FRAME_BYTES[frameType];
				frames++;
			}
			// Fifty frames make one second: 50 * 20 = 1000 ms. A truncated last frame still counts
			// as a whole frame.
			return frames * 20;
		} finally {
			raf.close();
		}
	}
}
