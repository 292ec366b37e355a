// Stand-in for the image loader library's display options.
package com.nostra13.universalimageloader.core;

public class DisplayImageOptions {
	int stubImage;
	int imageForEmptyUrl;
	boolean cacheInMemory;
	boolean cacheOnDisc;

	public static class Builder {
		private final DisplayImageOptions options = new DisplayImageOptions();

		public Builder showStubImage(int stubImageRes) {
			options.stubImage = stubImageRes;
			return this;
		}

		public Builder showImageForEmptyUrl(int imageRes) {
			options.imageForEmptyUrl = imageRes;
			return this;
		}

		public Builder cacheInMemory() {
			options.cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			options.cacheOnDisc = true;
			return this;
		}

		/**
		 * Returns the builder's own object, where the library builds a new one.
		 */
		public DisplayImageOptions build() {
			return options;
		}
	}
}
