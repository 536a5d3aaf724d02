/*
 * Stores itself in the static field during onCreate, so getInstance returns null until the
 * application has been created; the queue and the image loader are built on first use and then
 * reused by every caller.
 */
package com.drarira.rustom.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue and its image loader.
 */
public class AppController extends Application {
	private static AppController instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// LruCache counts entries here, as sizeOf is not overridden, so at most 20 bitmaps
			// stay cached and the least recently used goes first.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			// Image fetches share the one request queue with addToRequestQueue callers.
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}
}
