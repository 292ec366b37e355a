// Stand-in for the image loader library's listener, in the early form that this app implements.
package com.nostra13.universalimageloader.core;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
