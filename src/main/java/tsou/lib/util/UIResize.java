package tsou.lib.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tsou.lib.activity.AppStart;

/**
 * Sizes views given in units of the 640 px wide design: a size is multiplied by
 * AppStart.scaleRate_W (screen width / 640). The view's own LayoutParams are changed in place, so
 * margins and rules set on them stay; a view without LayoutParams gets new ones of the type the
 * method names. setLinearResizeUINew takes sizes that are already screen pixels.
 */
public class UIResize {

	/** A square of size design units, in a RelativeLayout. */
	public static void setRelativeResizeUINew(View view, int size) {
		resize(view, scale(size), scale(size), new RelativeLayout.LayoutParams(0, 0));
	}

	public static void setRelativeResizeUINew2(View view, int width, int height) {
		resize(view, scale(width), scale(height), new RelativeLayout.LayoutParams(0, 0));
	}

	public static void setRelativeResizeUINew3(View view, int width, int height) {
		resize(view, scale(width), scale(height), new RelativeLayout.LayoutParams(0, 0));
	}

	/** Width and height in screen pixels, in a LinearLayout. */
	public static void setLinearResizeUINew(View view, int width, int height) {
		resize(view, width, height, new LinearLayout.LayoutParams(0, 0));
	}

	public static void setLinearResizeUINew2(View view, int width, int height) {
		resize(view, scale(width), scale(height), new LinearLayout.LayoutParams(0, 0));
	}

	public static void setLinearResizeUINew3(View view, int width, int height) {
		resize(view, scale(width), scale(height), new LinearLayout.LayoutParams(0, 0));
	}

	public static void setFrameResizeUI1(View view, int width, int height) {
		resize(view, scale(width), scale(height), new FrameLayout.LayoutParams(0, 0));
	}

	private static int scale(int design) {
		return (int) (design * AppStart.scaleRate_W);
	}

	private static void resize(View view, int width, int height, ViewGroup.LayoutParams fresh) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = fresh;
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
