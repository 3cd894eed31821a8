package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.List;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.widget.XImageView;

/**
 * Channel cards of the 3D cover-flow gallery. The gallery never ends: position p shows channel
 * p modulo the channel count, and each card is tagged with its channel.
 */
public class Gallery3DAdapter extends TsouAdapter<ChannelBean> {

	public Gallery3DAdapter(Context context, List<ChannelBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public ChannelBean getItem(int position) {
		return mData.get(position % mData.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gallery_3d_item, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(StaticConstant.sWidth / 2, StaticConstant.sWidth * 3 / 5));
		}
		ChannelBean channel = getItem(position);
		((XImageView) convertView.findViewById(R.id.gallery_3d_item_image)).setImageURL(channel.getLogo());
		((TextView) convertView.findViewById(R.id.gallery_3d_item_title)).setText(channel.getTitle());
		convertView.setTag(channel);
		return convertView;
	}
}
