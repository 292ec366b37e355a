// Stand-in for the image loader library: fetches an image with HttpURLConnection off the main
// thread, decodes it with BitmapFactory and sets it on the view on the main thread, keeping it in
// memory and in the cache folder as the options ask.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads each image on its own thread and sets it on the main thread; unlike the library, its
 * memory cache has no size limit and an earlier load for a reused view is never cancelled.
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	private ImageLoaderConfiguration configuration;

	public static ImageLoader getInstance() {
		return instance;
	}

	public void init(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener) {
		if (url == null || url.trim().length() == 0) {
			imageView.setImageResource(options.imageForEmptyUrl);
			return;
		}
		imageView.setImageResource(options.stubImage);
		listener.onLoadingStarted();
		// Before init this throws NullPointerException, where the library throws
		// IllegalStateException.
		final File file = new File(configuration.context.getCacheDir(), "image-" + url.hashCode());
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, file, options);
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							listener.onLoadingFailed();
						} else {
							imageView.setImageBitmap(bitmap);
							listener.onLoadingComplete();
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String url, File file, DisplayImageOptions options) {
		Bitmap bitmap = options.cacheInMemory ? memoryCache.get(url) : null;
		if (bitmap != null) {
			return bitmap;
		}
		try {
			byte[] bytes;
			if (options.cacheOnDisc && file.exists()) {
				bytes = Files.readAllBytes(file.toPath());
			} else {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = connection.getInputStream()) {
					bytes = in.readAllBytes();
				} finally {
					connection.disconnect();
				}
				if (options.cacheOnDisc) {
					Files.write(file.toPath(), bytes);
				}
			}
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception ex) {
			return null;
		}
		if (bitmap != null && options.cacheInMemory) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}
}
