package tsou.lib.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.widget.XImageView;

/**
 * Generic list row for any item: its logo (when it has one), title, description and date. It
 * serves the news, show, blog, company, image, share and favourite lists.
 */
public class HomeListAdapter extends TsouAdapter<TsouBean> {

	public HomeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_home, null);
			holder = new HolderView();
			holder.logo = (XImageView) convertView.findViewById(R.id.list_item_home_logo);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_home_title);
			holder.des = (TextView) convertView.findViewById(R.id.list_item_home_des);
			holder.tag = (TextView) convertView.findViewById(R.id.list_item_home_tag);
			holder.time = (TextView) convertView.findViewById(R.id.list_item_home_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		TsouBean bean = getItem(position);
		String logo = bean.getLogo();
		// "0.gif" is the server's name for "no picture".
		if (TextUtils.isEmpty(logo) || "0.gif".equals(logo)) {
			holder.logo.setVisibility(View.GONE);
		} else {
			holder.logo.setVisibility(View.VISIBLE);
			holder.logo.setImageURL(logo);
		}
		holder.title.setText(bean.getTitle());
		String des = bean.getDes();
		if (TextUtils.isEmpty(des)) {
			holder.des.setVisibility(View.GONE);
		} else {
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(Html.fromHtml(des).toString().trim());
		}
		String time = bean.getRegtime();
		// Only the date part of "yyyy-MM-dd HH:mm:ss".
		holder.time.setText(time != null && time.length() > 10 ? time.substring(0, 10) : time);
		holder.tag.setVisibility(View.GONE);
		return convertView;
	}

	class HolderView {
		XImageView logo;
		TextView title;
		TextView des;
		TextView tag;
		TextView time;
	}
}
