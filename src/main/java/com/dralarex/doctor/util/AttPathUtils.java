/*
 * Chooses where files are stored: external storage when it is mounted and has room, otherwise the
 * app's internal files directory, each with a "doctor" subfolder. The path helpers create missing
 * directories on demand.
 */
package com.dralarex.doctor.util;

import android.os.Environment;
import android.os.StatFs;

import com.dralarex.doctor.MainApp;

import java.io.File;

public class AttPathUtils
{
	public static final int TYPE_MSG_IMAGE = 0;
	public static final int TYPE_USER_AVATAR = 1;
	public final static String FILE_DIR = "doctor";
	private final static long SIZE_1M = 1048576L;
	

	// 图片保存路径
	public static String getPhotoSavePath()
	{
		String path = AttPathUtils.getRootPath(null);
		path += "/" + "photo/";
		File f = new File(path);
		if (!f.exists())
		{
			if (!AttPathUtils.makeDir(f))
			{
				return null;
			}
		}
		return path;
	}

	/**
	 * Creates missing parents recursively, but returns only the result of mkdir on the final
	 * directory.
	 */
	public static boolean makeDir(File dir)
	{
		if (!dir.getParentFile().exists())
		{
			makeDir(dir.getParentFile());
		}
		boolean result = dir.mkdir();
		return result;
	}
	
	public static String getRootPath(byte[] data)
	{
		boolean sdcardAvialable = true;
		if (!hasStorageCard())
		{
			sdcardAvialable = false;
		} else
		{
			if (data == null)
			{
				// With no data, 1 MiB of free space is required; with data, its length is the
				// requirement. For example, 2 MiB of data and 1.5 MiB free selects internal
				// storage.
				if (SIZE_1M > getAvailableStore())
				{
					sdcardAvialable = false;
				}
			} else
			{
				if (data != null && data.length > getAvailableStore())
				{
					sdcardAvialable = false;
				}
			}
		}
		// Both branches end in "/doctor/", so getPhotoSavePath adds a second slash before
		// "photo/".
		return (sdcardAvialable == true ? getSDCardDir() + "/"+FILE_DIR+"/" : getInternalDir() + "/"+FILE_DIR+"/");
	}

	public static File getInternalDir()
	{
		String path = MainApp.getContext().getFilesDir().getPath();
		File f = new File(path);
		return f;
	}
	public static File getSDCardDir()
	{
		File f = new File(Environment.getExternalStorageDirectory().getPath());
		return f;
	}
	
	public static boolean hasStorageCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableStore()
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		if (path == null) return 0L;
		StatFs statFs = new StatFs(path);
		long blocSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		long availaBlock = statFs.getAvailableBlocks();
		// Free space is available blocks times block size, measured on external storage even when
		// the root path resolved to internal storage.
		long available = availaBlock * blocSize;
		return available;
	}
}
