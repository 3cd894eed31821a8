/*
 * Builds a channel slider for the home screen. initView inflates the pager layout into this view.
 * The first data delivery turns each channel in the list into a page plus an indicator dot, and
 * page changes keep the dots in step. Tapping a page goes to BaseView.onClick, which opens the
 * channel tagged on it.
 */
package tsou.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.adapter.ViewPagerAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.widget.XImageView;

/**
 * Home part that pages through channels: one page per channel (its picture and title, a tap opens
 * it) and a dot per page.
 */
public class PagerView extends BaseView {

	private ViewPager mPager;
	private LinearLayout mPointLayout;

	public PagerView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.pager_view, null);
		mPager = (ViewPager) findViewById(R.id.pager_view_pager);
		mPointLayout = (LinearLayout) findViewById(R.id.pager_view_points);
		// Pages are half as high as the screen is wide.
		mPager.getLayoutParams().height = StaticConstant.sWidth / 2;
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		// Only the first delivery reaches here, because isNeedRefreshed is not overridden, so
		// pages and dots are built once and never added twice.
		List<ChannelBean> channels = BaseView.sArray(result.list);
		List<View> pages = new ArrayList<View>();
		// Four density-independent pixels in screen pixels, e.g. 8 px at density 2.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (ChannelBean channel : channels) {
			View page = inflate(R.layout.pager_view_item, null);
			((XImageView) page.findViewById(R.id.pager_view_item_image)).setImageURL(channel.getLogo());
			((TextView) page.findViewById(R.id.pager_view_item_title)).setText(channel.getTitle());
			page.setTag(channel);
			page.setOnClickListener(this);
			pages.add(page);

			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			point.setLayoutParams(params);
			mPointLayout.addView(point);
		}
		mPager.setAdapter(new ViewPagerAdapter(pages));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
		// Marks the first dot, since the pager opens on page 0; with no channels there are no dots
		// and nothing changes.
		showPoint(0);
	}

	private void showPoint(int position) {
		// Only the dot whose index matches the page position gets the selected picture.
		for (int i = 0; i < mPointLayout.getChildCount(); i++) {
			((ImageView) mPointLayout.getChildAt(i)).setImageResource(
					i == position ? R.drawable.pager_point_selected : R.drawable.ad_point_normal);
		}
	}
}
