/*
 * Feeds a Gallery with banner images that repeat endlessly, sizing each inflated item once and
 * loading the image for each position. Constructors store the banner list through refresh and take
 * an optional shared bitmap cache, a custom item layout, a home flag and an explicit size. getView
 * wraps the huge position from getCount back into the list. It shows a cached bitmap when its soft
 * reference still holds an unrecycled one. Otherwise it loads the logo through the image loader
 * and stores the result in the same cache.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.BannerListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.widget.XImageView;

public class BananerItemAdapter extends TsouAdapter {
	/**
	 * Soft-referenced bitmaps keyed by logo name; callers may pass a map they share elsewhere so
	 * loaded images survive, and the two-argument constructor starts with a new empty map.
	 */
	private Map<String, SoftReference<Bitmap>> data;
	/**
	 * Rebuilt for each inflated item before it is applied, so the field only carries the size
	 * between the steps of one inflation.
	 */
	private Gallery.LayoutParams params;
	/**
	 * Item layout to inflate; zero means the default banner layout.
	 */
	private int resId_in;
	private boolean ishome;
	/**
	 * Explicit item size, used only when both width and height are non-zero.
	 */
	private int width;
	private int height;

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos) {
		super(context);
		refresh(bannerInfos);
		this.data = new HashMap<String, SoftReference<Bitmap>>();
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data, int width, int height) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
		this.width = width;
		this.height = height;
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data, int resId_in) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
		this.resId_in = resId_in;
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data, int resId_in, boolean ishome) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
		this.resId_in = resId_in;
		this.ishome = ishome;
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data, int resId_in, int width, int height) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
		this.resId_in = resId_in;
		this.width = width;
		this.height = height;
	}

	@SuppressWarnings({ "rawtypes" })
	public BananerItemAdapter(Context context, List bannerInfos, Map<String, SoftReference<Bitmap>> data, int resId_in, boolean ishome, int width, int height) {
		super(context);
		refresh(bannerInfos);
		this.data = data;
		this.resId_in = resId_in;
		this.ishome = ishome;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		// A count of Integer.MAX_VALUE makes the gallery scroll endlessly; getView wraps the
		// position with the real data size. Without banners there is nothing to show.
		return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			if (resId_in != 0) {
				convertView = View.inflate(mContext, resId_in, null);
			} else {
				convertView = View.inflate(mContext, R.layout.banner_list_item, null);
			}
			holder.imageView = (XImageView) convertView.findViewById(R.id.news_item_image);
			// Size rules run in this order, and a later match replaces the earlier params: first
			// app id, home or default size; then a second app id; then the explicit size; then two
			// more app ids; then IS_MYAD_SIZE, which edits whichever params won. Default example:
			// sWidth 720 gives 720 by 360.
			if (TsouConfig.APP_CID.equals("1255")) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				// Width is two thirds of the screen less 2, e.g. 720 gives 478; height stays
				// MATCH_PARENT.
				params.width = (StaticConstant.sWidth * 2 / 3) - 2;
			} else if (ishome) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				params.width = StaticConstant.sWidth;
				// Keeps the configured gallery aspect ratio at full screen width; the integer math
				// multiplies before dividing so less is lost to truncation.
				params.height = StaticConstant.sWidth * TsouConfig.AD_GALLERY_HEIGHT / TsouConfig.AD_GALLERY_WIDTH;
			} else {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				params.width = StaticConstant.sWidth;
				params.height = StaticConstant.sWidth * 1 / 2;
			}
			if (TsouConfig.APP_CID.equals("1712")) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				params.width = StaticConstant.sWidth;
				// Height is 0.8 of the width, e.g. 720 gives 576.
				params.height = (int) (StaticConstant.sWidth * 0.8f);
			}

			if (width != 0 && height != 0) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				params.width = width;
				params.height = height;
			}

			if (TsouConfig.APP_CID.equals("1850")) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				// Fixed sizes scaled by the width factor, e.g. a factor of 1.5 gives 795 by 435.
				params.width = (int) (AppStart.scaleRate_W * 530.0);
				params.height = (int) (AppStart.scaleRate_W * 290.0);
			}
			// Applies only to the home banner for this app id, and crops the image to fill the
			// item.
			if (HelpClass.isEqual(TsouConfig.APP_CID, "1866") && ishome) {
				params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				params.width = (int) (AppStart.scaleRate_W * 588.0);
				params.height = (int) (AppStart.scaleRate_W * 294.0);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			if (TsouConfig.IS_MYAD_SIZE) {
				params.width = (int) (AppStart.scaleRate_W * TsouConfig.AD_LAYOUT_WIDTH);
				params.height = (int) (AppStart.scaleRate_W * TsouConfig.AD_LAYOUT_HEIGHT);
			}
			// Sizing happens only here at inflation; a recycled view keeps the size it was first
			// given.
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Maps the virtual index back into the list, e.g. position 1000 with 3 banners shows
		// banner 1 (1000 % 3).
		position = position % mData.size();
		final String logo = ((BannerListBean) (getItem(position))).getLogo();
		SoftReference<Bitmap> bitmapSoftReference = data.get(logo);
		// A cached entry is used only if its soft reference has not been cleared and the bitmap is
		// not recycled; otherwise the image is fetched again.
		if (bitmapSoftReference != null && bitmapSoftReference.get() != null && !bitmapSoftReference.get().isRecycled()) {
			holder.imageView.setImageBitmap(bitmapSoftReference.get());
		} else {
			// The logo is appended to a fixed upload base URL; the listener caches the loaded
			// bitmap so the next bind of the same logo skips the loader.
			ImageLoader.getInstance().displayImage("http://upload-server.example/MobiSoftManage/upload/" + logo, holder.imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					data.put(logo, new SoftReference<Bitmap>(loadedImage));
				}
			});
		}

		return convertView;
	}

	class HolderView {
		XImageView imageView;
	}

}
