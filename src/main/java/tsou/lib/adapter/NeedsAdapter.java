package tsou.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import tsou.lib.base.TsouBean;

/**
 * Supply/demand list: the generic row plus a tag saying whether the entry offers ("供应", type
 * "1") or seeks ("求购", type "2"). An entry without a type of its own shows the category the list
 * is filtered by (setNeedsType).
 */
public class NeedsAdapter extends HomeListAdapter {

	private String mNeedsType;

	public NeedsAdapter(Context context) {
		super(context);
	}

	/**
	 * The category the list currently shows.
	 */
	public void setNeedsType(String needsType) {
		mNeedsType = needsType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		HolderView holder = (HolderView) row.getTag();
		TsouBean bean = getItem(position);
		String type = TextUtils.isEmpty(bean.getType()) ? mNeedsType : bean.getType();
		if ("1".equals(type)) {
			holder.tag.setText("供应");
			holder.tag.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			holder.tag.setText("求购");
			holder.tag.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
