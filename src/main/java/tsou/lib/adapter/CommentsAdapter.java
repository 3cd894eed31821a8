package tsou.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.protocol.Protocol;
import tsou.widget.XListView;

/**
 * Comments on an item: each row shows the author's avatar and name, the time and the text. A
 * comment whose author has no real name is signed with the uid and "游客" (guest).
 */
public class CommentsAdapter extends TsouAdapter<MyCommentsBean> {

	public CommentsAdapter(Context context) {
		super(context);
	}

	/**
	 * Gives each comment of the page its author name, and returns the author names of all rows of
	 * the list, in row order.
	 */
	public List<String> getNameList(List<TsouBean> list) {
		for (TsouBean bean : list) {
			MyCommentsBean comment = (MyCommentsBean) bean;
			if (TextUtils.isEmpty(comment.getRealname())) {
				comment.setRealname(comment.getUid() + "游客");
			}
		}
		List<String> names = new ArrayList<String>();
		for (MyCommentsBean comment : mData) {
			names.add(comment.getRealname());
		}
		return names;
	}

	/**
	 * Loads the avatars of the page's authors in the background; the list set by setListview is
	 * redrawn when they have arrived.
	 */
	public void getBmpList(List<TsouBean> list) {
		final List<MyCommentsBean> comments = new ArrayList<MyCommentsBean>();
		for (TsouBean bean : list) {
			comments.add((MyCommentsBean) bean);
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Map<String, Bitmap> avatars = new HashMap<String, Bitmap>();
				for (MyCommentsBean comment : comments) {
					String uid = comment.getUid();
					if (!avatars.containsKey(uid)) {
						avatars.put(uid, loadAvatar(uid));
					}
					comment.setUserlogo(avatars.get(uid));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mXListView.invalidateViews();
			}
		}.execute();
	}

	/**
	 * The list showing these comments.
	 */
	public void setListview(XListView listView) {
		mXListView = listView;
	}

	/**
	 * The user's avatar (the server sends it as Base64 text, "" when there is none), or null.
	 */
	private Bitmap loadAvatar(String uid) {
		String text = Protocol.getInstance(mContext).getHttpGep(NetworkConstant.sPortServe() + "User_Logo?id=" + uid);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(text, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_comment, null);
			holder = new HolderView();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.title = (TextView) convertView.findViewById(R.id.comment_title);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		MyCommentsBean comment = getItem(position);
		if (comment.getUserlogo() != null) {
			holder.avatar.setImageBitmap(comment.getUserlogo());
		} else {
			holder.avatar.setImageResource(R.drawable.comment_avatar_default);
		}
		String name = comment.getRealname();
		holder.name.setText(TextUtils.isEmpty(name) ? comment.getUid() + "游客" : name);
		holder.time.setText(comment.getRegtime());
		holder.content.setText(comment.getContent());
		return convertView;
	}

	class HolderView {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView title;
		TextView content;
	}
}
