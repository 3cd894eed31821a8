package tsou.lib.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.bean.ContentBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.tools.MyGallery;
import tsou.widget.XImageView;

/**
 * Picture viewer of a detail screen: loads the item's pictures (ImagePick?type=&id=) and shows
 * them in the screen's gallery, one at a time, with the item title and the picture number.
 * StaticConstant.currentImageUrl always holds the picture on screen, which the screen's save
 * button saves. The screen shows and hides the preview overlay (rl_image) itself.
 */
public class PhotoView {

	private Activity mActivity;
	private MyGallery mGallery;
	private TextView mTitleView;
	private String mTitle;
	private List<String> mUrls;
	/** The picture to show once the pictures have arrived; -1 when none was asked for yet. */
	private int mIndex = -1;

	public PhotoView(Activity activity, String type, String id, RelativeLayout layout, MyGallery gallery,
			TextView titleView, ContentBean bean) {
		mActivity = activity;
		mGallery = gallery;
		mTitleView = titleView;
		mTitle = bean == null ? "" : bean.getTitle();
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				StaticConstant.currentImageUrl = mUrls.get(position);
				mTitleView.setText(mTitle + "  (" + (position + 1) + "/" + mUrls.size() + ")");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new PicturesTask().execute(type, id);
	}

	/**
	 * Shows the picture at index (the index the content page reports for the tapped picture).
	 */
	public void initGalleryView(int index) {
		mIndex = index;
		if (mUrls != null) {
			show();
		}
	}

	private void show() {
		mGallery.setAdapter(new PicturesAdapter());
		if (mUrls.isEmpty()) {
			StaticConstant.currentImageUrl = "";
			mTitleView.setText("暂无图片");
		} else {
			mGallery.setSelection(Math.max(0, Math.min(mIndex, mUrls.size() - 1)));
		}
	}

	/**
	 * Loads the picture URLs of the item (a JSON array of strings); none when the request fails.
	 */
	private class PicturesTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {
			List<String> urls = new ArrayList<String>();
			try {
				String json = Protocol.getInstance(mActivity).getJsonData("ImagePick?type=" + params[0] + "&id=" + params[1]);
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return urls;
		}

		@Override
		protected void onPostExecute(List<String> urls) {
			mUrls = urls;
			if (mIndex >= 0) {
				show();
			}
		}
	}

	private class PicturesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public String getItem(int position) {
			return mUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XImageView imageView = (XImageView) convertView;
			if (imageView == null) {
				imageView = new XImageView(mActivity);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageURL(getItem(position));
			return imageView;
		}
	}
}
