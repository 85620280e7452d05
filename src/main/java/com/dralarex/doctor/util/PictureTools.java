/*
 * Starts camera, gallery and system crop activities for an Activity, and saves or decodes bitmaps.
 * The three start methods each use their own REQUEST_* code, so the calling Activity's
 * onActivityResult tells the results apart by request code. Camera photos and saveBitmap's default
 * target both sit in FileUtil's photo directory.
 */
package com.dralarex.doctor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、选图、裁剪和图片保存；结果在onActivityResult中以下列请求码返回
 */
public class PictureTools {

	/** 拍照 */
	public static final int REQUEST_CAMERA = 1001;
	/** 从图库选取 */
	public static final int REQUEST_GALLERY = 1002;
	/** 裁剪 */
	public static final int REQUEST_CROP = 1004;

	/**
	 * 调起相机拍照，照片存入照片目录下的新文件，返回该文件的Uri（结果请求码REQUEST_CAMERA）
	 *
	 * @param type 调用处的标识，不影响行为
	 */
	public static Uri taskCameraPhoto2(Activity activity, int type) {
		// The file name is the current time in milliseconds, so each capture gets a new file;
		// getPhotoDir creates the folder first so the camera app can write there.
		File file = new File(FileUtil.getPhotoDir(), System.currentTimeMillis() + ".jpg");
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set the camera writes the full image to this Uri, and the result
		// intent usually carries no data, so callers must keep the returned Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return uri;
	}

	/**
	 * 打开图库选图（结果请求码REQUEST_GALLERY，data.getData()为所选图片）
	 *
	 * @param type 调用处的标识，不影响行为
	 */
	public static void pickGallery(Activity activity, int type) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setDataAndType replaces the data the constructor set and adds the image MIME type.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 调起系统裁剪，bundle给出outputX/outputY/aspectX/aspectY；裁剪结果以"data"位图返回（请求码REQUEST_CROP）
	 */
	public static void doCropPhotoSystem(Uri uri, Activity activity, Bundle bundle) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The bundle goes in before the fixed extras, so scale, return-data and noFaceDetection
		// always take the values set here even if the bundle has those keys.
		intent.putExtras(bundle);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 以PNG保存到照片目录，文件名为 name.png，返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		// name gets ".png" appended, so saveBitmap(b, "head") writes head.png in the photo folder.
		return saveBitmap(bitmap, FileUtil.getPhotoDir().getAbsolutePath() + "/", name + ".png");
	}

	/**
	 * 以PNG保存到 dir + fileName（目录不存在时创建），返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is ignored for PNG; an IOException is printed, not thrown, and the path
			// below is returned either way.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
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
		return file.getAbsolutePath();
	}

	public static Bitmap bytesToBitmap(byte[] bytes) {
		// Null or empty input returns null without calling the decoder, which also returns null
		// for bytes it cannot decode.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 读完输入流并关闭
	 */
	public static byte[] streamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 only at end of stream; count can be smaller than the buffer, so only
			// count bytes are copied.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
		return out.toByteArray();
	}
}
