/*
 * Reads the AlbumData extra, builds one XImageView page per picture into a ViewPager and opens it
 * at the clamped index. showPicture is the one place that updates mCurrent, the "(n/m)" counter
 * and the picture's text. It runs once at start and then on every page change, so the share button
 * reads the picture on screen. An empty album builds no pages: it shows the empty view and the
 * bare title, and the share button is not set up.
 */
package photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.adapter.ViewPagerAdapter;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * Full-screen album: the pictures of the AlbumData extra, opened at its index, swiped one by one.
 * The title bar shows the album title and the picture number; the picture's text shows below.
 * When the share extras allow a platform, the share button shares the picture on screen.
 */
public class AlbumActivity extends Activity {

	private List<AlbumPic> mPics;
	private String mTitle;
	private TextView mTitleView;
	private TextView mContentView;
	/**
	 * Index of the picture on screen; written only by showPicture and read by the share button.
	 */
	private int mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.album_activity);

		final Intent intent = getIntent();
		AlbumData album = (AlbumData) intent.getSerializableExtra("EXTRA_ALBUM_DATA");
		mPics = album.getAlbumPics();
		// A missing title becomes "" so showPicture does not print "null" before the counter.
		mTitle = album.getTitle() == null ? "" : album.getTitle();
		mTitleView = (TextView) findViewById(R.id.album_title);
		mContentView = (TextView) findViewById(R.id.album_content);

		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final boolean hasWeixin = intent.getBooleanExtra("HAS_WX_SHARE", false);
		final boolean hasWxCircle = intent.getBooleanExtra("HAS_WX_CIRCLE_SHARE", false);
		final boolean hasQQ = intent.getBooleanExtra("HAS_QQ_SHARE", false);
		final boolean hasQZone = intent.getBooleanExtra("HAS_QQ_SPACE_SHARE", false);
		View shareView = findViewById(R.id.album_share);
		// Needs at least one picture to share and at least one platform flag; otherwise the button
		// keeps its visibility from the layout.
		if (!mPics.isEmpty() && (hasWeixin || hasWxCircle || hasQQ || hasQZone)) {
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built again on each click from the intent extras, so the keys and flags
					// always come from the launching intent.
					new UMShareUtil(AlbumActivity.this, intent.getStringExtra("APP_WX_ID"), intent.getStringExtra("APP_WX_KEY"),
							intent.getStringExtra("APP_QQ_ID"), intent.getStringExtra("APP_QQ_KEY"), hasQZone, hasWxCircle,
							false, false, hasQQ, hasWeixin).share(mTitle, mPics.get(mCurrent).getUrl());
				}
			});
		}

		// Without pictures no counter applies, so the title is set here directly and the pager is
		// never filled.
		if (mPics.isEmpty()) {
			findViewById(R.id.album_empty).setVisibility(View.VISIBLE);
			mTitleView.setText(mTitle);
			return;
		}
		List<View> pages = new ArrayList<View>();
		for (AlbumPic pic : mPics) {
			XImageView imageView = new XImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageURL(pic.getUrl());
			pages.add(imageView);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.album_pager);
		pager.setAdapter(new ViewPagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPicture(position);
			}
		});
		// Keeps the start index inside the list: with 5 pictures, index 7 gives min(7, 4) = 4 and
		// index -2 gives max(0, -2) = 0.
		int index = Math.max(0, Math.min(album.getIndex(), mPics.size() - 1));
		pager.setCurrentItem(index);
		// Called directly so the first page shown gets its title and text even when the pager
		// reports no page change for it.
		showPicture(index);
	}

	private void showPicture(int position) {
		mCurrent = position;
		// For example, position 2 of 5 pictures shows "Title  (3/5)".
		mTitleView.setText(mTitle + "  (" + (position + 1) + "/" + mPics.size() + ")");
		String content = mPics.get(position).getContent();
		mContentView.setText(content);
		// An empty or null text hides the view, so no blank strip is left under the picture.
		mContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
	}
}
