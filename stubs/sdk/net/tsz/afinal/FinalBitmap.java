/*
 * Stand-in for the afinal image loading library: loads images into views by handing them on to
 * Universal Image Loader.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;

import net.tsz.afinal.core.ImageLoadingListener;

/**
 * Loads the image of a URL into an ImageView, showing the loading image meanwhile and caching
 * the images in memory and on disk. It uses the shared Universal Image Loader; when that is not
 * initialised yet, it initialises it with a default configuration that has this loader's thread
 * count and disk cache size.
 */
public class FinalBitmap {
	private final Context mContext;
	private int mThreadSize = 3;
	private int mDiskCacheSize;
	private int mLoadingImage;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		mThreadSize = size;
		return this;
	}

	/** The drawable resource shown while an image loads. */
	public FinalBitmap configLoadingImage(int resId) {
		mLoadingImage = resId;
		return this;
	}

	/** Size of the disk cache in bytes. */
	public FinalBitmap configDiskCacheSize(int size) {
		mDiskCacheSize = size;
		return this;
	}

	/**
	 * Loads the image of url into the view, which must be an ImageView, and tells the listener
	 * how it went.
	 */
	public void display(View view, String url, final ImageLoadingListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(mLoadingImage).cacheInMemory(true)
				.cacheOnDisk(true).build();
		loader().displayImage(url, (ImageView) view, options,
				new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						listener.onLoadingFailed(imageUri, view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						listener.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.onLoadingCancelled(imageUri, view);
					}
				});
	}

	/** Empties the memory cache and the disk cache. */
	public void clearCache() {
		ImageLoader loader = loader();
		loader.clearMemoryCache();
		loader.clearDiskCache();
	}

	public void clearMemoryCache() {
		loader().clearMemoryCache();
	}

	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					mContext).threadPoolSize(mThreadSize);
			if (mDiskCacheSize > 0)
				builder.diskCacheSize(mDiskCacheSize);
			loader.init(builder.build());
		}
		return loader;
	}
}
