/*
 * Shows search keywords as centered text cells built in code, optionally each with its own
 * background from a fixed drawable array. When those per-item backgrounds are on, getCount caps
 * the rows at the array's length so getView can index the array by position.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.NewsListBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.util.HelpClass;

public class GrabbleHoodGridAdapter extends TsouAdapter<NewsListBean> {

	public GrabbleHoodGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		int count;
		if (TsouConfig.SEARCH_HAS_ITEM_DIFFERENT_BG) {

			// Example: 5 backgrounds and 8 items show 5 items; 5 backgrounds and 3 items show 3.
			if (TsouRescourse.drawable.SEARCH_SHOW_BG_ARRAY.length > mData.size()) {
				count = mData.size();
			} else {
				count = TsouRescourse.drawable.SEARCH_SHOW_BG_ARRAY.length;
			}

		} else {
			count = mData.size();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		if (convertView == null) {
			// The cell is a bare TextView made once and reused; its layout, gravity and text style
			// are set only at creation.
			tvTitle = new TextView(mContext);
			convertView = tvTitle;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tvTitle.setLayoutParams(params);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.search_grabble_textcolor));
		} else {
			tvTitle = (TextView) convertView;
		}
		if (TsouConfig.SEARCH_HAS_ITEM_DIFFERENT_BG) {
			tvTitle.setBackgroundResource(TsouRescourse.drawable.SEARCH_SHOW_BG_ARRAY[position]);
		}
		// For this app id a white background, padding and black text are set after the per-item
		// background, so they replace it.
		if(HelpClass.isEqual(TsouConfig.APP_CID, "2289")){
			tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			tvTitle.setPadding(10, 20, 10, 20);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		tvTitle.setText(getItem(position).getStr());
		return convertView;
	}
}
