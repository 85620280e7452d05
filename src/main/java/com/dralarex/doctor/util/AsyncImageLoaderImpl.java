/*
 * Loads network images, reading a memory cache of soft references first, then a PNG named after
 * the URL's MD5 on disk, then the network. Concurrent requests for one URL share a single
 * AsyncTask: the first request starts it, and later ones queue in waitingTasks until onPostExecute
 * passes the bitmap to every task. The static loadImage helpers tag the view with its URL, show a
 * placeholder, and paint the result when the callback fires.
 */
package com.dralarex.doctor.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class AsyncImageLoaderImpl {

    private static final String TAG = "AsyncImageLoaderImpl";
    /**
     * Soft references let the GC reclaim bitmaps; a cleared entry counts as a miss and triggers a
     * reload.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache;	
    private static AsyncImageLoaderImpl instance=null;//单例
    private Vector<String> pendingUrls; //正在加载中的url
    /**
     * Holds the extra tasks for each URL already in pendingUrls; onPostExecute removes the URL's
     * list whether the load succeeded or failed.
     */
    private HashMap<String, Vector<LoadImageTask>> waitingTasks;

    public AsyncImageLoaderImpl() {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        pendingUrls = new Vector<String>();
        waitingTasks = new HashMap<String, Vector<LoadImageTask>>();
    }

    public static AsyncImageLoaderImpl getInstance(){
        synchronized (ConfigDao.class) {
            if(instance==null){
                instance=new AsyncImageLoaderImpl();
            }
        }
        return instance;
    }
    
    public Bitmap loadDrawable(final LoadImageTask task) {
    	String imageUrl=task.getUrl();
        // Only URLs starting with "http" or "ftp" are loaded; null or any other scheme returns
        // null at once and starts nothing.
        if(imageUrl == null || !(imageUrl.startsWith("http")||imageUrl.startsWith("ftp") )) {
            return null;
        }

        if (imageCache.containsKey(imageUrl)) {//先查缓存
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
        }
        
        
        // A URL already pending starts no second task; later tasks wait and their callbacks are
        // invoked when the first task finishes.
        if(!pendingUrls.contains(imageUrl)) {
            pendingUrls.add(imageUrl);
            Log.w(TAG,"list add:" + pendingUrls.size()); 
			LoadImageAsync aTask = new LoadImageAsync(task);
			aTask.execute(Integer.valueOf(0));
        } else {
            Vector<LoadImageTask> waiting = waitingTasks.get(imageUrl);
            if (waiting == null) {
                waiting = new Vector<LoadImageTask>();
                waitingTasks.put(imageUrl, waiting);
            }
            waiting.add(task);
        }
        
        // A null result means no cached bitmap is ready; the caller's task is called back later
        // only if the load succeeds.
        return null;
    }
    
    /**
     * 加载缩略图
     * @param img
     * @param url
     * @param res
     */
    public static void loadImage(final ImageView img, final String url, final int res,final View mListView) {
    	// The tag is what findViewWithTag matches later, so a list row reused for another URL is
    	// left alone.
    	img.setTag(url);
		LoadImageTask task = new LoadImageTask(url, null, new ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				// With no container the view is painted directly; otherwise the view is looked up
				// by the URL the callback receives.
				if (mListView == null) {
					img.setImageBitmap(imageDrawable);
				} else {
					ImageView imageViewByTag = (ImageView) mListView
							.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageDrawable);
					}
				}
			}
		});
		Bitmap cachedImage = AsyncImageLoaderImpl.getInstance().loadDrawable(task);
		if (null == cachedImage) {
			// A res of 0 clears the image instead of showing a placeholder.
			if (res == 0) {

				img.setImageBitmap(null);
			} else {
				img.setImageResource(res);
			}
		} else {
			img.setImageBitmap(cachedImage);
		}
    }
    public static void loadImage(ImageView img, String url){
    	loadImage(img, url, R.drawable.zone_head_default, null);
    }
    public static void loadImage(ImageView img, String url, int res){
    	loadImage(img, url, res, null);
    }

    class LoadImageAsync extends AsyncTask<Object, Void, Bitmap> {
		private LoadImageTask task;
		public LoadImageAsync(LoadImageTask task) {
			this.task=task;
		}

		protected Bitmap doInBackground(Object... args) {
			final String url = task.getUrl();
			Bitmap bitmap=null;
            // Disk lookup uses FileUtil.getFileDir with the URL's MD5 name; a network result is
            // saved under that name only when it is not null.
            String url_md5 = StringUtils.getMD5Str(url);
            String fileName = url_md5+".png"; 
            String fileDir = FileUtil.getFileDir();
            bitmap = BitmapUtils.getBitmapFromPath(fileDir + fileName);
            if (bitmap != null) {
                Log.w(TAG,"list local:" + pendingUrls.size()); 
            } else {
                try {
                	 bitmap=BitmapUtils.getBitmapFromInternetByUrl(url);
                } catch (Exception e) {
            		Log.e(TAG, e.getMessage()+", url="+url);
                }
                if (bitmap != null) {
                    PictureTools.saveBitmap(bitmap, fileDir, fileName);
                }
                Log.w(TAG,"list net:" + pendingUrls.size());
            }
            return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			
			// Pending and waiting entries are removed before the null check, so a failed load lets
			// the next request retry.
			pendingUrls.remove(task.getUrl());
			Vector<LoadImageTask> waiting = waitingTasks.remove(task.getUrl());
			Log.w(TAG,"list has:" + pendingUrls.size());
			// On failure no callback runs, so the views keep their placeholder.
			if (result != null) {
				imageCache.put(task.getUrl(), new SoftReference<Bitmap>(result));
				task.back(result);// callback
				if (waiting != null) {
					for (LoadImageTask t : waiting) {
						t.back(result);
					}
				}
			}
		}

    }

    public interface ImageCallback {
    	public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }


  
}
