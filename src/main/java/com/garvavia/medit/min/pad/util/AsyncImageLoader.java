/*
 * Loads a bitmap from an http URL or a local file path on a new thread for each request, then
 * shows it in the given ImageView through a Handler on the main looper. Decoded bitmaps go into a
 * static map shared by all loader instances and keyed by the untrimmed url, and a cache hit is
 * shown at once without starting a thread.
 */
package com.garvavia.medit.min.pad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程加载网络或本地图片，内存缓存，加载完成后在主线程显示
 */
public class AsyncImageLoader {
	private static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private Handler handler;

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || "".equals(url.trim())) {
			return;
		}
		final Bitmap cached = imageCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadBitmap(url.trim());
				// A failed or undecodable load caches nothing and leaves the view unchanged, so
				// the next call for that url retries.
				if (bitmap != null) {
					imageCache.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap loadBitmap(String url) {
		try {
			if (url.startsWith("http")) {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				InputStream is = con.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
			return BitmapFactory.decodeFile(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
