/*
 * Loads images into ImageViews through a bitmap cache keyed by URL and a two-stage background
 * load, keeping requests for recycled views from painting stale images. A cache miss shows the
 * placeholder, and an AsyncTask first tries a local PNG named after the URL's MD5. If that file is
 * missing, the view/URL pair goes into mPendingRequests and a message starts a HandlerThread that
 * downloads every NEEDED URL, saves it to disk and caches it. The thread then posts back to the
 * main handler, which repaints each pending view whose tag still equals its URL. pause() stops
 * caching and repainting until resume() re-requests loading.
 */
package com.dralarex.doctor.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.dao.ConfigDao;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载图片，主要用于在ListView动态获取和显示图片
 */

public class AsyncImageLoader implements Handler.Callback
{
	private static final String LOADER_THREAD_NAME = "AsyncImageLoader";
	private static AsyncImageLoader instance = null;// 单例
	/**
	 * Static and shared by all loads: getInstance overwrites it on every call, so the placeholder
	 * passed by the most recent caller applies everywhere, and 0 means no placeholder is set.
	 */
	private static int mDefaultResourceId;
	
	private LoaderThread mLoaderThread;
	/**
	 * Set when a MESSAGE_REQUEST_LOADING is already queued, so repeated requestLoading calls
	 * collapse into a single message until handleMessage clears it.
	 */
	private boolean mLoadingRequested;
	/**
	 * While true, downloaded bitmaps are not cached and loaded images are not painted; resume()
	 * clears it and restarts loading if requests remain.
	 */
	private boolean mPaused;
	/** 用于缓存图片的Map结构 */
	private final ConcurrentHashMap<String,BitmapHolder> mBitmapCache =new ConcurrentHashMap<String,BitmapHolder>();
	/** 正在访问中的Requset */
	private final ConcurrentHashMap<ImageView,String> mPendingRequests = new ConcurrentHashMap<ImageView,String>();
	private static final int MESSAGE_REQUEST_LOADING = 1;
	private static final int MESSAGE_PHOTOS_LOADED = 2;
	/**
	 * Handler() without a looper binds to the looper of the thread that builds the singleton, so
	 * both message types are handled on that thread.
	 */
	private final Handler mMainThreadHandler = new Handler(this);
	/**
	 * One shared slot: each loadPhoto call replaces it, and processLoadedImages and
	 * LoadImageAsync.onPostExecute invoke whichever callback was stored last, for any view.
	 */
	private IFinishedAnimCallback callBack;

	public void clear(long id)
	{
		mBitmapCache.remove(id);
	}

	public interface IFinishedAnimCallback
	{
		public void finishedLoaded(ImageView view);
	}

	/**
	 * A fresh holder starts in NEEDED because an int field defaults to 0; the loader thread moves
	 * it to LOADING and cacheBitmap to LOADED. LOADED with a null bitmapRef marks a URL whose load
	 * produced no bitmap.
	 */
	private static class BitmapHolder
	{
		private static final int NEEDED = 0;// 加载前
		private static final int LOADING = 1;// 加载中
		private static final int LOADED = 2;// 以加载
		int state;
		SoftReference<Bitmap> bitmapRef;// 系统的SoftReference类型：内存不足的时候可以被系统回收以释放内存空间
	}

	/**
	 * 构造方法，构造出一个单例
	 * @param context
	 * @param defaultResourceId
	 */
	private AsyncImageLoader(Context context, int defaultResourceId)
	{
		mDefaultResourceId = defaultResourceId;
	}

	/**
	 * 由应用程序注册一个AsyncImageLoader实例，并注册使用的图片的未找到时显示的图片
	 * @param defaultResourceId
	 * @return
	 */
	public static AsyncImageLoader getInstance(int defaultResourceId)
	{
		// Locks on the ConfigDao class object so that only one instance is created; every later
		// call only replaces the shared placeholder id.
		synchronized (ConfigDao.class)
		{
			if (instance == null)
			{
				instance = new AsyncImageLoader(MainApp.getContext(), defaultResourceId);
			} else
			{
				mDefaultResourceId = defaultResourceId;
			}
		}
		return instance;
	}

	/**
	 * 加载大图片
	 * @param view
	 * @param photoURL
	 * @param cb
	 */
	public void loadPhoto(ImageView view, String photoURL,IFinishedAnimCallback cb)
	{
		// Stored before the empty-URL check, so even a call with no URL replaces the callback used
		// by loads still in flight.
		callBack=cb;
		if (TextUtils.isEmpty(photoURL))
		{
			if (mDefaultResourceId != 0)
				view.setImageResource(mDefaultResourceId);
			mPendingRequests.remove(view);
			if(callBack!=null){
				callBack.finishedLoaded(view);
			}
		} else
		{
			// On a miss this has already shown the placeholder and left a NEEDED holder for the
			// URL.
			boolean loaded = loadCachedPhoto(view, photoURL);
			if (loaded)
			{
				Log.d(LOADER_THREAD_NAME, "LOAD C:" + photoURL);
				mPendingRequests.remove(view);
				if(callBack!=null){
					callBack.finishedLoaded(view);
				}
			} else
			{
				Log.d(LOADER_THREAD_NAME, "LOAD A:" + photoURL);
				// The task tags the view with the URL first; that tag is what later completions
				// compare against to detect a reused view.
				new LoadImageAsync(photoURL, view).execute(Integer.valueOf(0));
			}
		}
	}

	/**
	 * 缩略图
	 * @param view
	 * @param photoURL
	 */
	public void loadThumbnail(ImageView view, String photoURL)
	{
		if (TextUtils.isEmpty(photoURL))
		{
			if (mDefaultResourceId != 0)
				view.setImageResource(mDefaultResourceId);
			mPendingRequests.remove(view);
		} else
		{
			boolean loaded = loadCachedPhoto(view, photoURL);
			if (loaded)
			{
				Log.d(LOADER_THREAD_NAME, "LOAD C:" + photoURL);
				mPendingRequests.remove(view);
			} else
			{
				Log.d(LOADER_THREAD_NAME, "LOAD A:" + photoURL);
				new LoadImageAsync(photoURL, view).execute(Integer.valueOf(0));
			}
		}
	}

	/**
	 * 加载头像
	 * @param view
	 * @param photoURL
	 */
	public void loadHead(ImageView view, String photoURL)
	{
		if (TextUtils.isEmpty(photoURL))
		{
			if (mDefaultResourceId != 0)
				view.setImageResource(mDefaultResourceId);
			mPendingRequests.remove(view);
		} else
		{
			boolean loaded = loadCachedPhoto(view, photoURL);
			if (loaded)
			{
				Log.d(LOADER_THREAD_NAME, "LOAD C:" + photoURL);
				mPendingRequests.remove(view);
			} else
			{
				Log.d(LOADER_THREAD_NAME, "LOAD A:" + photoURL);
				new LoadImageAsync(photoURL, view).execute(Integer.valueOf(0));
			}
		}
	}

	public void removeCache(String url)
	{
		mBitmapCache.remove(url);
	}

	/**
	 * 判断是否加载了缓存中的图片
	 * @param view
	 * @param photoId
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private boolean loadCachedPhoto(ImageView view, String photoId)
	{
		// Returns true when the view got its final image: either the cached bitmap, or the
		// placeholder for a URL whose load produced no bitmap. A missing holder, a state other
		// than LOADED or a soft reference cleared by the GC all fall through, show the
		// placeholder, reset the state to NEEDED and return false.
		Bitmap cachedBitmap = null;
		boolean loaded = true;
		BitmapHolder holder = mBitmapCache.get(photoId);
		if (null == holder)
		{
			holder = new BitmapHolder();
			mBitmapCache.put(photoId, holder);
		} else if (holder.state == BitmapHolder.LOADED)// 以加载
		{
			// A failed load counts as finished; clearing the tag also stops a late completion for
			// this view from replacing the placeholder.
			if (holder.bitmapRef == null)// 空
			{
				if (mDefaultResourceId != 0)
					view.setImageResource(mDefaultResourceId);
				view.setTag(null);
				return loaded;
			}
			cachedBitmap = holder.bitmapRef.get();
			if (cachedBitmap != null)
			{
				view.setImageBitmap(cachedBitmap);// 直接设置
				return loaded;
			}
		}
		// 如果SoftReference找不到图片时，或没找到该key值,把BitmapHolder的状态设置为NEEDED
		if (mDefaultResourceId != 0)
			view.setImageResource(mDefaultResourceId);
		loaded = false;
		holder.state = BitmapHolder.NEEDED;
		return loaded;
	}

	/**
	 * 停止加载，清空所有绑定关系
	 */
	public void stop()
	{
		// Setting the paused flag first makes results that arrive after the thread quits skip
		// caching and painting.
		pause();// 加载线程没释放
		if (mLoaderThread != null)
		{
			mLoaderThread.quit();
			mLoaderThread = null;
		}
		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	/**
	 * Clears all caches
	 */
	public void clear()
	{
		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	public void pause()
	{
		mPaused = true;
	}

	public void resume()
	{
		mPaused = false;// 恢复加载
		if (!mPendingRequests.isEmpty())// 后请求列队不为空
		{
			requestLoading();// 继续加载
		}
	}

	private void requestLoading()
	{
		// Example: three cache misses in a row send one message; the flag is cleared when the
		// handler runs, so a later miss can send another.
		if (!mLoadingRequested)
		{
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	@Override
	public boolean handleMessage(Message msg)
{
    boolean handled=true;
    switch (msg.what)
	{
		case MESSAGE_REQUEST_LOADING:
			// Cleared before the pause check, so a request consumed while paused is not lost;
			// resume() sends a fresh one.
			mLoadingRequested = false;
			if (!mPaused)//不是停止状态的话
			{
				// The loader thread is created lazily and again after stop() has discarded it.
				if (mLoaderThread == null)
				{
					mLoaderThread = new LoaderThread();
					mLoaderThread.start();
				}

				mLoaderThread.requestLoading();//加载请求下载加载图片
			}
			break;
		case MESSAGE_PHOTOS_LOADED:
			if (!mPaused)
				processLoadedImages();
			break;
		default:
			handled = false;
			break;
	}
    return handled;
}

	/**
	 * 显示图片在UI界面上
	 */
	private void processLoadedImages()
	{
		Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
		while (iterator.hasNext())
		{
			ImageView view = iterator.next();
			String photoUrl = mPendingRequests.get(view);
			// String.valueOf turns a null tag into "null", so a view whose tag was cleared or
			// changed to another URL is dropped rather than painted.
			if (!String.valueOf(view.getTag()).equals(photoUrl))
			{
				iterator.remove();
				continue;
			}
			// A URL still not LOADED leaves its view pending for the next pass.
			boolean loaded = loadCachedPhoto(view, photoUrl);
			if (loaded)
			{
				iterator.remove();
				if(callBack!=null){
					callBack.finishedLoaded(view);
				}
			}
		}

		// Views whose images are still loading keep the loader thread polling through another
		// request.
		if (!mPendingRequests.isEmpty())
		{
			requestLoading();
		}
	}

	/**
	 * 
	 * 往缓存中添加或更新一个bitmap，使用SoftReference
	 * @param url url为该bitmap关键字，bitmap为值，状态设置为LOADED状态
	 */
	private void cacheBitmap(String url, Bitmap bitmap)
	{
		// Results arriving while paused are dropped, leaving the holder LOADING, so that URL is
		// not picked up again by obtainPhotoIdsToLoad.
		if (!mPaused)
		{
			BitmapHolder holder = mBitmapCache.get(url);
			if (null == holder)
			{
				holder = new BitmapHolder();
				mBitmapCache.put(url, holder);
			}
			holder.state = BitmapHolder.LOADED;// 状态标记为已加载
			// With a null bitmap the holder becomes LOADED but keeps its earlier reference, which
			// loadCachedPhoto treats as a finished, failed load.
			if (null != bitmap)
			{
				holder.bitmapRef = new SoftReference<Bitmap>(bitmap);// 注意此处,把bitmap设置为软引用
			}
		}
	}

	/**
	 * 取出待加载的url，并把其状态标记为LOADING
	 */
	private void obtainPhotoIdsToLoad(ArrayList<String> photoUrls, ArrayList<String> photoIdsAsStrings)
	{
		photoUrls.clear();
		photoIdsAsStrings.clear();
		Iterator<String> iterator = mPendingRequests.values().iterator();
		while (iterator.hasNext())
		{
			String url = iterator.next();
			BitmapHolder holder = mBitmapCache.get(url);
			// Only NEEDED holders are taken, and each is moved to LOADING at once, so a URL
			// requested by several views is downloaded once per batch.
			if (holder != null && holder.state == BitmapHolder.NEEDED)
			{
				holder.state = BitmapHolder.LOADING;
				photoUrls.add(url);
				photoIdsAsStrings.add(url);
			}
		}
	}

	/**
	 * 此线程加载图片
	 */
	// http加载线程
	private class LoaderThread extends HandlerThread implements Handler.Callback
	{
		private Handler mLoaderThreadHandler;
		private final ArrayList<String> mUrls = new ArrayList<String>();
		private final ArrayList<String> mPhotoIdsAsStrings = new ArrayList<String>();

		public LoaderThread()
		{
			super(LOADER_THREAD_NAME);// 此线程的名字为AsyncImageLoader
		}

		@SuppressLint("InlinedApi")
		public void requestLoading()
		{
			if (mLoaderThreadHandler == null)
			{
				// getLooper() waits until the HandlerThread has its looper, so the handler is
				// bound to the loader thread.
				mLoaderThreadHandler = new Handler(getLooper(), this);// 创建此线程对应的Handler
			}
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		@Override
		public boolean handleMessage(Message msg)
		{
			// Each message handles the whole batch of NEEDED URLs present at that moment; URLs
			// that arrive during the batch wait for the next request.
			loadPhotosFromDatabase();
			return true;
		}

		private void loadPhotosFromDatabase()
		{
			obtainPhotoIdsToLoad(mUrls, mPhotoIdsAsStrings);
			int count = mUrls.size();
			if (count == 0)
			{
				return;
			}

			for (int i = 0; i < count; i++)
			{
				String id = mPhotoIdsAsStrings.get(i);
				Bitmap photo = loadThumbnaiDrawable(id);
				cacheBitmap(id, photo);
				mUrls.remove(id);

				// One message per image lets views repaint as each download completes instead of
				// after the whole batch.
				mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
			}

			// Remaining photos failed to load, (re)cache them as NULL.
			count = mUrls.size();
			// Any URL still left in mUrls is marked LOADED with no bitmap, so views waiting for it
			// get the placeholder.
			for (int i = 0; i < count; i++)
			{
				cacheBitmap(mUrls.get(i), null);
			}
		}
	}

	/**
	 * 加载网络图片
	 * @param url
	 * @return
	 */
	private Bitmap loadThumbnaiDrawable(String url)
	{
		Bitmap photo = null;
		try
		{
			// The disk file name is the MD5 of the URL plus ".png", the same scheme as
			// loadLocalFile, getPathFromUrl and the save methods.
			String url_md5 = StringUtils.getMD5Str(url);
			String fileName = url_md5 + ".png";
			String fileDir = getFileDir();
			photo = BitmapUtils.getBitmapFromPath(fileDir + fileName);

			if (photo == null)
			{
				// The downloaded bitmap is written to disk for the next lookup; any exception from
				// decoding, downloading or saving yields null.
				photo = BitmapUtils.getBitmapFromInternetByUrl(url);
				PictureTools.saveBitmap(photo, fileDir, fileName);
			}
		} catch (Exception ex)
		{
			Log.d("Exception", ex.toString());
			photo = null;
		}
		return photo;
	}
	
	
	/**
	 * 本地文件不存在时返回true
	 * 
	 * @param url
	 * @return
	 */
	public boolean localFileState(String url)
	{
		// Returns true when no bitmap could be decoded from the local file; as a side effect, a
		// file that is found is also put into the memory cache.
		boolean is = false;
		Bitmap b = loadLocalFile(url);
		if (null == b)
		{
			is = true;
		}
		return is;
	}
	private Bitmap loadLocalFile(String url)
	{
		Bitmap photo = null;
		String url_md5 = StringUtils.getMD5Str(url);
		String fileName = url_md5 + ".png";
		String fileDir = AsyncImageLoader.getFileDir();
		photo = BitmapUtils.getBitmapFromPath(fileDir + fileName);
		// Only a file that exists marks the URL LOADED; on a miss the async task leaves a NEEDED
		// holder for the loader thread.
		if (null != photo)
		{
			cacheBitmap(url, photo);
		}
		return photo;
	}
	
	//获取文件存储路径
	public static String getFileDir()
	{
		// Stays empty when no external storage directory exists, which makes the returned paths
		// relative.
		String fileDir = "";
		File file = Environment.getExternalStorageDirectory();
		if (file != null)
		{
			fileDir = file.getAbsolutePath() + "/chinaStory/";
		}
		return fileDir;
	}

	/**
	 * 保存文件
	 * 
	 * @param url
	 * @param photo
	 */
	public void saveBitmapAsUrl(String url, Bitmap photo)
	{
		try
		{
			String url_md5 = StringUtils.getMD5Str(url);
			String fileName = url_md5 + ".png";
			String fileDir = AsyncImageLoader.getFileDir();
			PictureTools.saveBitmap(photo, fileDir, fileName);
		} catch (Exception e)
		{
			Log.d("Exception", e.toString());
		}
	}
	//保存压缩图片
	public static String saveCompressBitmapAsUrl(String url, Bitmap photo)
	{
		String fileName = null;
		String fileDir = null;
		try
		{
			String url_md5 = StringUtils.getMD5Str(url);
			fileName = url_md5 + ".png";
			fileDir = AsyncImageLoader.getFileDir();
			PictureTools.saveBitmap(photo, fileDir, fileName);
		} catch (Exception e)
		{
			Log.d("Exception", e.toString());
		}
		// The path is built from the name and directory even when saving throws.
		return fileDir+fileName;
	}

	/**
	 * 获取图片路径
	 * 
	 * @param url
	 */
	public static String getPathFromUrl(String url)
	{
		String url_md5 = StringUtils.getMD5Str(url);
		String fileName = url_md5 + ".png";
		String fileDir = AsyncImageLoader.getFileDir();
		return fileDir + fileName;
	}

	/**
	 * Unlike getFileDir, this returns FileUtil's disk cache directory for "volley_cache" with a
	 * trailing slash.
	 */
	public static String getfileDir()
	{
		return FileUtil.getDiskCacheDir("volley_cache") + "/";
	}
	
    public void saveMyAvatar(Bitmap photo){
    	
    }

	class LoadImageAsync extends AsyncTask<Object, Void, Bitmap>
	{

		private String url;
		private ImageView view;

		public LoadImageAsync(String url, ImageView view)
		{
			this.url = url;
			this.view = view;
			// Tagging happens on the calling thread before the task runs, so a newer request for
			// the same view overwrites the tag at once.
			view.setTag(url);
		}

		@Override
		protected Bitmap doInBackground(Object... index)
		{
			// A local hit is cached here and painted in onPostExecute; a miss installs a new
			// NEEDED holder and hands the view to the loader thread.
			Bitmap bitmap = loadLocalFile(url);
			if (null == bitmap)
			{
				mBitmapCache.put(url, new BitmapHolder());
				// Registering the view here hands the URL to the loader thread, which downloads it
				// because the holder is in NEEDED state.
				mPendingRequests.put(view, url);
				if (!mPaused)
				{
					requestLoading();
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// Only local-file hits reach this; the view is painted only if its tag still equals
			// this task's URL.
			if(null!=result&&!result.isRecycled()){
				String tUrl = String.valueOf(view.getTag());
				if (null != tUrl && tUrl.equals(url))
				{
					view.setImageBitmap(result);
					if(callBack!=null){
						callBack.finishedLoaded(view);
					}
				}	
			}	
		}

	}
}
