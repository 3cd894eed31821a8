/*
 * Binds ChannelBean items either as one entry per row or as a grid that packs two, three or four
 * items into each row, choosing by mTypeID. Grid mode is used when mTypeID equals
 * TypeConstant.ID_2; any other type ID gets the one-per-row layout. calc2 must run before rows are
 * built, because it stores the column count and cell size that getCount and getView2 read. In grid
 * mode each image cell stores its data index as its tag and uses this adapter as its click
 * listener, so onClick can find the bean and navigate with Skip.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.UIResize;
import tsou.widget.XImageView;
import tsou.widget.XListView;

public class ListColumnAdapter extends TsouAdapter<ChannelBean> implements View.OnClickListener {

	/**
	 * Cell width and height in pixels, set by calc2 and applied to the grid images when a row view
	 * is first inflated.
	 */
	private int width;
	private int heigth;
	private ListView father;
	/**
	 * Columns per grid row; getCount and getView2 handle only 2, 3 and 4.
	 */
	public int num;
	private String[] des;
	/**
	 * When true, grid cells show their titles and the images are made taller by the title height.
	 */
	private boolean isNeedTitle = TsouConfig.LIST_HAS_COLUMN_TITLE; // 是否显示表题
	
	public ListColumnAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void calc2(XListView father, int num) {
		// Cell width is the list's inner width minus the gaps between columns, split evenly. For
		// example, sWidth 720, padding 10+10, num 3 and spacing 15 give (720-20-30)/3 = 223.
		this.num = num;
		if (TsouConfig.APP_CID.equals("1032")) {
			int horizontal_spacing = (int)mContext.getResources().getDimension(R.dimen.bianmin_horizontal_spacing);
			int vertical_spacing = (int)mContext.getResources().getDimension(R.dimen.bianmin_vertical_spacing);
			width = (StaticConstant.sWidth - father.getPaddingLeft() - father.getPaddingRight() - (num - 1) * horizontal_spacing) / num;
			// The current divider height is read here, before the next lines replace the divider
			// with an empty drawable whose height is the vertical spacing.
			heigth = (int)(width * TsouConfig.BIAN_MIN_SCALE) + vertical_spacing + father.getDividerHeight();
			father.setDivider(new BitmapDrawable());
			father.setDividerHeight(vertical_spacing);
		} else {
			int horizontal_spacing = (int)mContext.getResources().getDimension(R.dimen.bianmin_horizontal_spacing);
			int vertical_spacing = (int)mContext.getResources().getDimension(R.dimen.bianmin_vertical_spacing);
			width = (StaticConstant.sWidth - father.getPaddingLeft() - father.getPaddingRight() - (num - 1) * horizontal_spacing) / num;
			heigth = (int)(width * TsouConfig.BIAN_MIN_SCALE) + vertical_spacing + father.getDividerHeight();
			father.setDivider(new BitmapDrawable());
			father.setDividerHeight(vertical_spacing);
		}
	}
	
	@Override
	public boolean isNeedOnItemClick() {
		// Returns false only for grid mode, where each cell handles its own click; every other
		// type ID keeps the list's item click.
		boolean is_need = true;
		if (TypeConstant.ID_2.equals(mTypeID) ) {
			is_need = false;
		} else if(TypeConstant.ID_1.equals(mTypeID)) {
			is_need = true;
		}
		return is_need;
	}
	
	@Override
	public int getCount() {
		// In grid mode the row count is the item count divided by num, rounded up. For example, 7
		// items with num 3 give 2 full rows plus 1 partial row, so 3 rows. If num is not 2, 3 or
		// 4, the count stays equal to the item count.
		int count = mData.size();
		if (TypeConstant.ID_2.equals(mTypeID) ) {
			if(num == 2) {
				if (mData.size() % 2 == 0) {
					count = mData.size() / 2;
				} else {
					count = mData.size() / 2 + 1;
				}
			}else if(num ==3) {
				if (mData.size() % 3 == 0) {
					count = mData.size() / 3;
				} else {
					count = mData.size() / 3 + 1;
				}
			}else if(num == 4) {
				if (mData.size() % 4 == 0) {
					count = mData.size() / 4;
				} else {
					count = mData.size() / 4 + 1;
				}	
			}
		} else if(TypeConstant.ID_1.equals(mTypeID)) {
			count = mData.size();
		}
		
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Grid mode uses getView2 and every other type ID falls back to getView1.
		return TypeConstant.ID_2.equals(mTypeID) ? getView2(position,convertView,parent) : getView1(position,convertView,parent);
	}

	/**
	 * 对应typeid = 1
	 * @param position
	 * @param convertView
	 * @param parent
	 * 
	 */
	private View getView1(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView ==null) {
			holder = new HolderView();
			// The holder caches the child views so a recycled row skips the findViewById lookups.
			convertView = View.inflate(mContext, R.layout.column_classification_item, null);
			holder.logo = (XImageView) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_title);
			holder.des = (TextView) convertView.findViewById(R.id.list_item_des);
			convertView.setTag(holder);
			if (HelpClass.isEqual(TsouConfig.APP_CID, "1736")) {
				convertView.findViewById(R.id.icon_arrow_gray).setVisibility(View.GONE);
			}
		}else {
			holder = (HolderView) convertView.getTag();
		}
		String str = mData.get(position).getLogo();
		// A logo equal to "0.gif" hides the image view; any other value is loaded through
		// XImageView.
		if(!HelpClass.isEqual(str,"0.gif")){
			holder.logo.setVisibility(View.VISIBLE);
			holder.logo.setImageURL(str,true);
		}else{
			holder.logo.setVisibility(View.GONE);
		}
		holder.title.setText(mData.get(position).getTitle());
		// These size tweaks run on every bind, so a recycled row is sized again for the current
		// app ID.
		if (TsouConfig.APP_CID.equals("1032")) {
			UIResize.setRelativeResizeUINew(holder.logo,95);
		}
		if (TsouConfig.APP_CID.equals("1042")) {
			UIResize.setRelativeResizeUINew(holder.logo,80);
		}
		if (TsouConfig.APP_CID.equals("1092")) {
			UIResize.setLinearResizeUINew2(holder.logo, 124, 79);
		}
		if (TsouConfig.APP_CID.equals("1010")) {
			UIResize.setLinearResizeUINew2(holder.logo, 70, 40);
		}
		if (TsouConfig.APP_CID.equals("1008")) {
			UIResize.setRelativeResizeUINew2(holder.logo, 124, 79);
		}
		if (TsouConfig.APP_CID.equals("1145")) {
			UIResize.setLinearResizeUINew2(holder.logo, 124, 79);
		}
		if (HelpClass.isEqual(TsouConfig.APP_CID,  "1736", "1814")) {
			
			holder.logo.getLayoutParams().height = (int)(AppStart.scaleRate_W * 92);
			((LinearLayout.LayoutParams) holder.logo.getLayoutParams()).weight = 0.7f;
		}
		// The description view is hidden when the text is null or empty.
		if (!TextUtils.isEmpty(mData.get(position).getDes())) {
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(mData.get(position).getDes());
		} else {
			holder.des.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 对应typeid = 2
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	private View getView2(int position, View convertView, ViewGroup parent) {
		HolderView2 holder;
		if(convertView == null){
			holder = new HolderView2();
			// num 4 inflates a layout that has a fourth cell; every other count shares the
			// three-cell layout.
			if(num == 4){
				convertView = View.inflate(mContext, R.layout.image_company_list_item1, null);
			}else{
				convertView = View.inflate(mContext, R.layout.image_company_list_item,null);
			}
			// The top padding goes only on a row inflated for position 0 whose first item has this
			// chid1. A row that is later recycled keeps whatever padding it got when inflated.
			if (mData.get(position).getChid1().equals("84127")) {
				if (position == 0) {
					convertView.setPadding(0, 10, 0, 0);
				}
			}
			holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
			holder.textViewList = (TextView)convertView.findViewById(R.id.textViewList);
			holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
			holder.textViewList1 = (TextView)convertView.findViewById(R.id.textViewList1);
			holder.imageViewList2 = (XImageView) convertView.findViewById(R.id.imageViewList2);
			holder.textViewList2 = (TextView)convertView.findViewById(R.id.textViewList2);
			// Two columns remove the third cell from the layout with GONE, so the two remaining
			// cells share the row.
			if (num == 2) {
				((View) holder.imageViewList2.getParent()).setVisibility(View.GONE);
			}
			if(num == 4) {
				holder.imageViewList3 = (XImageView)convertView.findViewById(R.id.imageViewList3);
				holder.textViewList3 = (TextView)convertView.findViewById(R.id.textViewList3);
			}
			// Sizes are set only when a view is inflated; recycled rows keep them because width
			// and heigth do not change after calc2.
			UIResize.setLinearResizeUINew(holder.imageViewList, width, heigth);
			UIResize.setLinearResizeUINew(holder.imageViewList1, width, heigth);
			if (isNeedTitle) {//调整图片高度
				UIResize.setLinearResizeUINew(holder.imageViewList, width, heigth + holder.textViewList.getMeasuredHeight());
				UIResize.setLinearResizeUINew(holder.imageViewList1, width, heigth + holder.textViewList.getMeasuredHeight());
			}
			if(num == 3){
				UIResize.setLinearResizeUINew(holder.imageViewList2, width, heigth);
				if (isNeedTitle) {
					UIResize.setLinearResizeUINew(holder.imageViewList2, width, heigth + holder.textViewList.getMeasuredHeight());
				}
			}else if (num == 4) {
				UIResize.setLinearResizeUINew(holder.imageViewList2, width, heigth);
				UIResize.setLinearResizeUINew(holder.imageViewList3, width, heigth);
			}

			convertView.setTag(holder);
		}else {
			holder = (HolderView2) convertView.getTag();
		}

		// Row position maps to its first data index as position * num. For example, row 2 with num
		// 3 covers items 6, 7 and 8. If num is not 2, 3 or 4, the multiplier stays 3.
		int count = position * 3;
		if (num == 2) {
			count = position * 2;
		} else if(num ==3) {
			count = position * 3;
			
		} else if(num == 4) {
			count = position * 4;
			
		}
		
		// A cell past the end of the data has its container made INVISIBLE rather than GONE. It
		// still takes its space, so the cells in a partial last row stay lined up with the rows
		// above.
		if (count < mData.size()) {
			((View)holder.imageViewList.getParent()).setVisibility(View.VISIBLE);
			String image_url = mData.get(count ).getLogo();
			holder.imageViewList.setVisibility(View.VISIBLE);
			holder.imageViewList.setImageURL(image_url,true);
			// The data index is stored as the tag so onClick can fetch the matching bean.
			holder.imageViewList.setTag(count);
			holder.imageViewList.setOnClickListener(this);
			if (isNeedTitle) {//显示表题
				holder.textViewList.setVisibility(View.VISIBLE);
				holder.textViewList.setText(mData.get(count ).getTitle());
			}else{
				holder.textViewList.setVisibility(View.GONE);
			}
		} else {
			((View)holder.imageViewList.getParent()).setVisibility(View.INVISIBLE);
		}
		
		if ((count +1) < mData.size()) {
			((View)holder.imageViewList1.getParent()).setVisibility(View.VISIBLE);
			String image_url = mData.get(count + 1).getLogo();
			holder.imageViewList1.setVisibility(View.VISIBLE);
			holder.imageViewList1.setImageURL(image_url,true);
			holder.imageViewList1.setTag(count + 1);
			holder.imageViewList1.setOnClickListener(this);
			if (isNeedTitle) {
				holder.textViewList1.setVisibility(View.VISIBLE);
				holder.textViewList1.setText(mData.get(count + 1).getTitle());
			}else{
				holder.textViewList1.setVisibility(View.GONE);
			}
		} else {
			((View)holder.imageViewList1.getParent()).setVisibility(View.INVISIBLE);
		}
		// The third cell is filled only for three or four columns; with two columns it was hidden
		// at inflation.
		if(num == 3 || num == 4){
			if ((count +2) < mData.size()) {
				((View)holder.imageViewList2.getParent()).setVisibility(View.VISIBLE);
				String image_url = mData.get(count + 2).getLogo();
				holder.imageViewList2.setVisibility(View.VISIBLE);
				holder.imageViewList2.setImageURL(image_url,true);
				holder.imageViewList2.setTag(count + 2);
				holder.imageViewList2.setOnClickListener(this);
				if (isNeedTitle) {
					holder.textViewList2.setVisibility(View.VISIBLE);
					holder.textViewList2.setText(mData.get(count + 2).getTitle());
				}else{
					holder.textViewList2.setVisibility(View.GONE);
				}
			} else {
				((View)holder.imageViewList2.getParent()).setVisibility(View.INVISIBLE);
			}
		}
		if(num == 4){
			// The fourth cell has no bounds check. When count + 3 is past the data, the exception
			// thrown by get is caught and the cell is made INVISIBLE.
			try {
					String image_url = mData.get(count + 3).getLogo();
					((View)holder.imageViewList3.getParent()).setVisibility(View.VISIBLE);
					holder.imageViewList3.setVisibility(View.VISIBLE);
					holder.imageViewList3.setImageURL(image_url,true);
					holder.imageViewList3.setTag(count + 3);
					holder.imageViewList3.setOnClickListener(this);
					if (isNeedTitle) {
						holder.textViewList3.setVisibility(View.VISIBLE);
						holder.textViewList3.setText(mData.get(count + 3).getTitle());
					}else{
						holder.textViewList3.setVisibility(View.GONE);
					}
			} catch (Exception e) {
				((View)holder.imageViewList3.getParent()).setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the absolute data index set in getView2, not the list row position.
		int position = (Integer) v.getTag();
		ChannelBean bean = mData.get(position);
		Skip skip = new Skip(mContext);
		// Grid items open a list screen. One-per-row items open a content screen that also
		// receives the current type and type ID.
		if (TypeConstant.ID_2.equals(mTypeID) ) {
			skip.skipToListActivity(bean);
		} else if(TypeConstant.ID_1.equals(mTypeID)) {
			skip.skipToContentActivity(mType, mTypeID, bean);
		}
	}
	
	/**
	 * Caches the logo, title and description views of a one-per-row item.
	 */
	class HolderView
	{
		XImageView logo;
		TextView title;
		TextView des;
	}
	
	/**
	 * Caches up to four image/title pairs for a grid row. The fourth pair is looked up only when
	 * num is 4.
	 */
	class HolderView2{
		public XImageView imageViewList;//图片栏目
		public TextView textViewList;
		public XImageView imageViewList1;
		public TextView textViewList1;
		public XImageView imageViewList2;
		public TextView textViewList2;
		public XImageView imageViewList3;
		public TextView textViewList3;
	}
}
