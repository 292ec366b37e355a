// Stand-in for the image loader library's configuration: it holds the context whose cache folder
// keeps the fetched images.
package com.nostra13.universalimageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {
	final Context context;

	private ImageLoaderConfiguration(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(context);
	}
}
