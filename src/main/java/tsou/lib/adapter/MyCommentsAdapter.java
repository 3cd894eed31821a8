package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tsou.lib.bean.MyCommentsBean;

/**
 * The user's own comments: each row shows which item was commented, the text and the time, in
 * place of the author.
 */
public class MyCommentsAdapter extends CommentsAdapter {

	public MyCommentsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		HolderView holder = (HolderView) row.getTag();
		MyCommentsBean comment = getItem(position);
		holder.name.setText("我的评论");
		holder.title.setText("评论：" + comment.getTitle());
		holder.title.setVisibility(View.VISIBLE);
		return row;
	}
}
