/*
 * Fills a ranked list of hot search words: each row shows its rank and the item's getStr text.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.NewsListBean;

/**
 * List of hot search words, each with its rank.
 */
public class GrabbleHoodAdapter extends TsouAdapter<NewsListBean> {

	public GrabbleHoodAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_grabble_hood, null);
		}
		((TextView) convertView.findViewById(R.id.grabble_hood_rank)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.grabble_hood_word)).setText(getItem(position).getStr());
		return convertView;
	}
}
