/*
 * Holds one Volley request queue and two image loaders built on it. The loaders differ only in
 * their memory cache: one keeps recent bitmaps, the other caches nothing. The first caller's
 * context creates everything, and later calls return the same objects.
 */
package com.yc.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 单例：一个请求队列，两个图片加载器
 */
public class VolleySingleton {

	private static VolleySingleton mInstance;

	private RequestQueue mRequestQueue;

	/** 带内存缓存 */
	private ImageLoader mImageLoader;

	/** 不缓存，直接走网络 */
	private ImageLoader mMaxImageLoader;

	private VolleySingleton(Context context) {
		// Using the application context means the queue keeps no reference to the activity that
		// created it.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps, whatever
			// their size, with the least recently used evicted first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		mMaxImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				// Always a miss, so this loader never serves a bitmap from memory and putBitmap
				// discards every result.
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. The context passed in later
	 * calls is ignored.
	 */
	public static synchronized VolleySingleton getVolleySingleton(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public ImageLoader getmaxImageLoader() {
		return mMaxImageLoader;
	}
}
