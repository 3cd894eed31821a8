package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;

/**
 * Home grid of channels: each cell shows the channel's picture and title, and a tap opens the
 * channel. Cells take the size calc worked out; a drawable named grid_item_bg_&lt;pos&gt;, when
 * the app has one, is the cell background of grid number pos.
 */
public class HomeGridAdapter extends TsouAdapter<ChannelBean> {

	private int mPos;
	private int mItemWidth;
	private int mItemHeight;

	public HomeGridAdapter(Context context, List<ChannelBean> list) {
		super(context, list);
	}

	/**
	 * Which of the home grids this adapter fills.
	 */
	public void setPos(int pos) {
		mPos = pos;
	}

	/**
	 * Sizes the cells from the current grid settings (TsouConfig.GRID_WIDTH, GRID_HEIGHT and
	 * GRID_COLUMN, design units).
	 */
	public int calc(MyGridView gridView, int count) {
		return calc(gridView, count, TsouConfig.GRID_WIDTH, TsouConfig.GRID_HEIGHT, TsouConfig.GRID_COLUMN);
	}

	/**
	 * Sizes the cells: pictures width design units wide, cells height design units high, or, when
	 * the grid has a fixed height, an equal share of it for each of the rows count cells fill.
	 * Returns the cell height in pixels.
	 */
	public int calc(MyGridView gridView, int count, int width, int height, int numColumns) {
		int rows = (count + numColumns - 1) / numColumns;
		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		if (lp != null && lp.height > 0 && rows > 0) {
			mItemHeight = (lp.height - gridView.getPaddingTop() - gridView.getPaddingBottom()
					- (rows - 1) * gridView.getVerticalSpacing()) / rows;
		} else {
			mItemHeight = (int) (height * AppStart.scaleRate_W);
		}
		mItemWidth = (int) (width * AppStart.scaleRate_W);
		return mItemHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_grid_item, null);
			holder = new HolderView();
			holder.image = (XImageView) convertView.findViewById(R.id.home_grid_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.home_grid_item_title);
			if (mItemHeight > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
				holder.image.setLayoutParams(new LinearLayout.LayoutParams(
						mItemWidth > 0 ? mItemWidth : ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			int background = mContext.getResources().getIdentifier("grid_item_bg_" + mPos, "drawable",
					mContext.getPackageName());
			if (background != 0) {
				convertView.setBackgroundResource(background);
			}
			convertView.setOnClickListener(this);
			convertView.setTag(R.id.home_grid_item_image, holder);
		} else {
			holder = (HolderView) convertView.getTag(R.id.home_grid_item_image);
		}
		ChannelBean channel = getItem(position);
		// The plain tag is what TsouAdapter.onClick opens.
		convertView.setTag(channel);
		if (channel.getLogoResources() != 0) {
			holder.image.setImageResource(channel.getLogoResources());
		} else {
			holder.image.setImageURL(channel.getLogo());
		}
		holder.title.setText(channel.getTitle());
		return convertView;
	}

	class HolderView {
		XImageView image;
		TextView title;
	}
}
