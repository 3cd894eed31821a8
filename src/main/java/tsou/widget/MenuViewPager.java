/*
 * Shows a strip of radio-button titles above a ViewPager and keeps the two in step. Checking a
 * button moves the pager to the index stored in the button's tag. A page change checks the
 * matching button and scrolls the strip by the column-width difference. setDataSource must run
 * before any paging, because it supplies the views the page listener reads. setIsRecomment and
 * setMaxVisibableItem only take effect if called before it. mPosition carries the last selected
 * index from one page change to the next relative scroll.
 */
package tsou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.adapter.ViewPagerAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;

public class MenuViewPager extends LinearLayout
{
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;

	private List<? extends TsouBean> mData;
	
	private List<View> mViews;
	private OnPageChangedListener mOnPageChangedListener;
	/**
	 * Last selected index, already folded into the view count; the next relative scroll is
	 * measured from it.
	 */
	private int mPosition;

	private int mWindowWidth;
	/**
	 * Pixel width of one title column: first derived from the screen width in setDataSource, then
	 * replaced by the first button's measured width once it is laid out.
	 */
	private int mSingleCloumnWidth;

	private int mMaxItem = 4;
	private boolean isrecomment;
	
	public ViewPager getViewPager() {
		return mViewPager;
	}

	public MenuViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MenuViewPager(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		inflate(getContext(), R.layout.menu_viewpager_item, this);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		if (TsouRescourse.drawable.MENU_BG != -1)
		{
			mRadioGroup.setBackgroundResource(TsouRescourse.drawable.MENU_BG);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedPosition) {

				Log.i("test", "onPageSelected==================" + mPosition + "================" + selectedPosition);
				// Folds positions past the view list back into range, e.g. with 5 views page 7
				// maps to button 2.
				int position = selectedPosition < mViews.size() ? selectedPosition : selectedPosition % mViews.size();
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);

				// Scrolls relative to the old column: with 270px columns, going from 1 to 3
				// scrolls 540px right, and back from 3 to 1 scrolls 540px left.
				mHorizontalScrollView.smoothScrollBy(mSingleCloumnWidth * (position - mPosition), 0);
				mPosition = position;
				//开启跑马灯
				if(isMarquee){
					// Marquee buttons always report focus, so a window-focus event is what starts
					// their text scrolling.
					mRadioGroup.getChildAt(position).onWindowFocusChanged(true);
				}
				onPageChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The cast below requires the context to be an Activity; the full screen width is the base
		// for column widths.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWindowWidth = metric.widthPixels;
	}

	public void setDataSource(List<? extends  TsouBean> data, List<View> views,boolean isclear)
	{
		if (data == null || views == null || data.isEmpty() || views.isEmpty())
			throw new IllegalArgumentException("MenuViewPager的数据源不能为空！");
		if (data.size() != views.size())
			throw new IllegalArgumentException("MenuViewPager的数据集合和视图集合长度必须相同！");

		mData = data;
		mViews = views;
		
		// On a 1080px screen with the default limit of 4: six items give 270px columns, and three
		// items give 360px, or 270px in the recommend layout, which keeps quarter-width columns.
		if (mData.size() >= mMaxItem){
			mSingleCloumnWidth = mWindowWidth / mMaxItem;
		}else {
			if(isrecomment)
				mSingleCloumnWidth = mWindowWidth / 4;
			else
			mSingleCloumnWidth = mWindowWidth / mData.size();
		}

		if(isrecomment){
			// The group's params are changed in place, which assumes its parent is a FrameLayout;
			// the height scales with the app's width ratio.
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mRadioGroup.getLayoutParams();
			if(isrecomment){
				params2.height	= (int) (60.0 * AppStart.scaleRate_W);
			}
			params2.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		}

		/*不需要每次都重建，可以直接复用*/
		if(!isclear){
			// Builds one button per item; this branch runs only when isclear is false.
			for (int i = 0; i < mData.size(); i++){
				RadioButton bt = new RadioButton(getContext());

				if (isMarquee){
					bt = new RadioButton(getContext()) {
						// Reporting focus unconditionally lets the MARQUEE ellipsize run on every
						// button at once.
						@Override
						public boolean isFocused() {
							return true;
						}
					};
					bt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					bt.setMarqueeRepeatLimit(1);
					bt.setHorizontallyScrolling(true);
					bt.setFocusable(true);
				}else{
					bt.setEllipsize(TextUtils.TruncateAt.END);
				}

				bt.setText(mData.get(i).getTitle());
				RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) bt.getLayoutParams();
				if (params == null){
					params = new RadioGroup.LayoutParams(mSingleCloumnWidth, LayoutParams.WRAP_CONTENT);
					bt.setLayoutParams(params);
				}else{
					params.width = mSingleCloumnWidth;
				}

				if (isrecomment) {
					bt.setBackgroundResource(R.drawable.bt_week_recomment);
				} else{
					bt.setBackgroundResource(R.drawable.bt_week);
				}

				// For one configured app id, items with either of two channel ids get a different
				// background.
				if (TsouConfig.APP_CID.equals("1529")) {
					if(mData.get(i).getChid().equals("55697") || mData.get(i).getChid().equals("55698")) {
						bt.setBackgroundResource(R.drawable.bt_week_news);
					}
				}


				// An empty drawable hides the radio circle, so only the text and background show.
				bt.setButtonDrawable(new BitmapDrawable());
				bt.setGravity(Gravity.CENTER);
				// The tag holds the index that the check listener turns into a pager page.
				bt.setTag(i);
				bt.setSingleLine();
				if(isrecomment){
					bt.setTextColor( getResources().getColorStateList(R.color.menuview_menu_color));
				}else {
					bt.setTextColor(getResources().getColorStateList(R.color.menuview_menu_color));
				}
				bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							int position = (Integer) buttonView.getTag();
							mViewPager.setCurrentItem(position);
						}
					}
				});
				mRadioGroup.addView(bt);
			}
		}else {
			// With isclear set, the existing buttons are kept unchanged, so this needs an earlier
			// call that built them; only the strip scrolls back to the start, posted so it runs
			// after pending layout.
			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					//设置菜单初始位置
					mHorizontalScrollView.smoothScrollBy(mSingleCloumnWidth * (0 - mPosition), 0);
				}
			});
		}

		//获取到每个item的宽度
		mRadioGroup.getChildAt(0).post(new Runnable() {
			@Override
			public void run() {
				// Runs after the first button is measured, so later relative scrolls use its real
				// width.
				mSingleCloumnWidth = mRadioGroup.getChildAt(0).getMeasuredWidth();
			}
		});
		mViewPager.setAdapter(new ViewPagerAdapter(mViews));

		// Clicking the first button checks it, and if it was not already checked its listener
		// moves the pager to page 0; the listener is then told about page 0 directly either way.
		mRadioGroup.getChildAt(0).performClick();
		//开启跑马灯
		if(isMarquee){
			mRadioGroup.getChildAt(0).onWindowFocusChanged(true);
		}
		onPageChanged(0);
	}
	
	/**
	 * 设置，最多可见Item个数
	 * @param maxItem
	 */
	public void setMaxVisibableItem(int maxItem){
		mMaxItem = maxItem;
	}

	public interface OnPageChangedListener
	{
		void onPageChanged(int position);
	}


	private void onPageChanged(int position)
	{
		if (mOnPageChangedListener != null)
		{
			mOnPageChangedListener.onPageChanged(position);
		}
	}

	public void setOnPageChangedListener(OnPageChangedListener l)
	{
		this.mOnPageChangedListener = l;
	}

	public void setIsRecomment(boolean recomment){
		isrecomment = recomment;
	}

	//是否开启菜单标题跑马灯
	private boolean isMarquee = true;
}
