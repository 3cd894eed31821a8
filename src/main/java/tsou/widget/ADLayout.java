package tsou.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsou.lib.R;
import tsou.lib.activity.WebViewShow;
import tsou.lib.adapter.BananerItemAdapter;
import tsou.lib.bean.ADBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;

/**
 * Advert banner: the pictures of a list of adverts in an endless gallery, with the current
 * advert's title and one dot per advert. It can page by itself (openAutoScroll) and show
 * previous/next arrows (openNavigator). Tapping a picture opens what the advert points to: the web
 * page in its des, else the item (id), else the channel (chid).
 */
public class ADLayout extends LinearLayout {

	/** Time between two pages when paging by itself, in ms. */
	private static final int AUTO_SCROLL_DELAY = 4000;

	/** Pictures already loaded, by logo, shared by all banners. */
	private static final Map<String, SoftReference<Bitmap>> sBitmaps = new HashMap<String, SoftReference<Bitmap>>();

	private Context mContext;
	private int mItemLayoutId;
	private Gallery mGallery;
	private TextView mTitleView;
	private LinearLayout mPointLayout;
	private View mPrevView, mNextView;
	private ViewPager mPager;

	private List<ADBean> mData = new ArrayList<ADBean>();
	private int mSelectedRes = R.drawable.ad_point_selected;
	private int mUnselectedRes = R.drawable.ad_point_normal;
	private boolean mShowTitle = true;
	private boolean mShowPoints = true;
	private boolean mAutoScroll;
	private boolean mIsSetWidth = true;
	private boolean mIsHome;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			showNext();
			postDelayed(this, AUTO_SCROLL_DELAY);
		}
	};

	public ADLayout(Context context) {
		this(context, 0, 0);
	}

	public ADLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0, 0);
	}

	/**
	 * layoutResId replaces the default banner layout (it must hold the same ids: ad_gallery,
	 * ad_title and ad_points directly in a FrameLayout, ad_prev and ad_next); itemLayoutResId
	 * replaces the picture row of BananerItemAdapter. 0 keeps the default.
	 */
	public ADLayout(Context context, int layoutResId, int itemLayoutResId) {
		super(context);
		init(context, layoutResId, itemLayoutResId);
	}

	private void init(Context context, int layoutResId, int itemLayoutResId) {
		mContext = context;
		mItemLayoutId = itemLayoutResId;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(layoutResId != 0 ? layoutResId : R.layout.ad_layout, this, true);
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mTitleView = (TextView) findViewById(R.id.ad_title);
		mPointLayout = (LinearLayout) findViewById(R.id.ad_points);
		mPrevView = findViewById(R.id.ad_prev);
		mNextView = findViewById(R.id.ad_next);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showSelected(position % mData.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(mData.get(position % mData.size()));
			}
		});
		// While a finger is on the banner it neither pages by itself nor lets the outer pager take
		// the swipe.
		mGallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					removeCallbacks(mScrollTask);
					if (mPager != null) {
						mPager.requestDisallowInterceptTouchEvent(true);
					}
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					startAutoScroll();
					if (mPager != null) {
						mPager.requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
		mPrevView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGallery.setSelection(mGallery.getSelectedItemPosition() - 1);
			}
		});
		mNextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGallery.setSelection(mGallery.getSelectedItemPosition() + 1);
			}
		});
	}

	/**
	 * Shows the adverts, from the first one. The pictures take the banner's height, and the
	 * screen width (or, after setIsSetWidth(false), the banner's own width when it has a fixed
	 * one).
	 */
	public void setDataSource(List<ADBean> list) {
		mData = list;
		ViewGroup.LayoutParams lp = getLayoutParams();
		int width = (mIsSetWidth || lp == null || lp.width <= 0) ? StaticConstant.sWidth : lp.width;
		int height = (lp != null && lp.height > 0) ? lp.height : width / 2;
		width -= getPaddingLeft() + getPaddingRight();
		height -= getPaddingTop() + getPaddingBottom();
		mGallery.setAdapter(new BananerItemAdapter(mContext, list, sBitmaps, mItemLayoutId, mIsHome, width, height));

		mPointLayout.removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			point.setLayoutParams(params);
			mPointLayout.addView(point);
		}
		mPointLayout.setVisibility(mShowPoints && list.size() > 1 ? VISIBLE : GONE);

		// The gallery never ends: it starts in the middle, at a position showing the first advert.
		int middle = Integer.MAX_VALUE / 2;
		mGallery.setSelection(middle - middle % list.size());
		showSelected(0);
		startAutoScroll();
	}

	private void showSelected(int index) {
		for (int i = 0; i < mPointLayout.getChildCount(); i++) {
			((ImageView) mPointLayout.getChildAt(i)).setImageResource(i == index ? mSelectedRes : mUnselectedRes);
		}
		String title = mData.get(index).getTitle();
		mTitleView.setText(title);
		mTitleView.setVisibility(mShowTitle && !TextUtils.isEmpty(title) ? VISIBLE : GONE);
	}

	private void showNext() {
		int next = mGallery.getSelectedItemPosition() + 1;
		// The gallery scrolls smoothly only to a picture that is already laid out; otherwise the
		// next picture simply replaces the current one.
		if (mGallery.getChildAt(next - mGallery.getFirstVisiblePosition()) != null) {
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else {
			mGallery.setSelection(next);
		}
	}

	private void startAutoScroll() {
		removeCallbacks(mScrollTask);
		if (mAutoScroll && mData.size() > 1) {
			postDelayed(mScrollTask, AUTO_SCROLL_DELAY);
		}
	}

	/**
	 * Opens what the advert points to.
	 */
	private void open(ADBean ad) {
		String link = ad.getDes();
		if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
			Intent intent = new Intent(mContext, WebViewShow.class);
			intent.putExtra("ExtraWebUrl", link);
			intent.putExtra("ExtraTitle", ad.getTitle());
			mContext.startActivity(intent);
		} else if (!TextUtils.isEmpty(ad.getId()) && !"0".equals(ad.getId())) {
			new Skip(mContext).skipToContentActivity(ad.getType(), ad.getTypeid(), ad);
		} else if (!TextUtils.isEmpty(ad.getChid())) {
			new Skip(mContext).skipToListActivity(ad.getType(), ad.getTypeid(), ad.getChid(), ad.getTitle());
		}
	}

	public void openAutoScroll() {
		mAutoScroll = true;
		startAutoScroll();
	}

	public void hidePoint() {
		mShowPoints = false;
		mPointLayout.setVisibility(GONE);
	}

	public void hideTitle() {
		mShowTitle = false;
		mTitleView.setVisibility(GONE);
	}

	/**
	 * Shows the previous/next arrows.
	 */
	public void openNavigator() {
		mPrevView.setVisibility(VISIBLE);
		mNextView.setVisibility(VISIBLE);
	}

	/**
	 * The row of dots; it lies in a FrameLayout, so its layout gravity places it.
	 */
	public View getADPointLayout() {
		return mPointLayout;
	}

	/**
	 * Drawables of the current dot and of the others (the method name is kept as callers spell it).
	 */
	public void setSelectRescource(int selected, int unselected) {
		mSelectedRes = selected;
		mUnselectedRes = unselected;
	}

	/**
	 * The pager this banner sits in; it is kept from taking the banner's swipes.
	 */
	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	public void setIsSetWidth(boolean isSetWidth) {
		mIsSetWidth = isSetWidth;
	}

	/**
	 * Whether this is the home banner (its pictures follow the home banner size rules of
	 * BananerItemAdapter).
	 */
	public void setHome(boolean isHome) {
		mIsHome = isHome;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	/**
	 * The banner gallery: a fling moves exactly one picture.
	 */
	public static class BannerGallery extends Gallery {

		public BannerGallery(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
			return true;
		}
	}
}
