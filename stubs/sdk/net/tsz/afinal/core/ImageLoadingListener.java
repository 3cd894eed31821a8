/*
 * Stand-in for the afinal image loading library: told how loading one image into a view went.
 */
package net.tsz.afinal.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told how loading the image of a URL into a view went, on the main thread.
 */
public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
