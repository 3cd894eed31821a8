/*
 * Fills the first row of channel buttons in the line_item layout with the leading channels of a
 * result list. onDataAttached takes 3 channels when the list has exactly 11 and 4 otherwise, then
 * hands them to a recursive walk of the inflated layout. The walk gives each XImageView it
 * reaches, in layout order, the next channel as its tag and this view as its click listener. The
 * shared counter j sets which channel comes next.
 */
package tsou.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.util.UIResize;
import tsou.lib.view.BaseView;
import tsou.widget.XImageView;

/**
 * MyLineView1 shows the remaining channels, from index 3 or 4 onward, using the same 11-item
 * split.
 */
public class MyLineView extends BaseView{
	List<ChannelBean> ChannelList;
	List<ChannelBean> list ;
	List<ChannelBean> list1 ;
	private HorizontalScrollView line_h;
	/**
	 * Kept as a field so that numbering continues across the recursive calls into nested
	 * containers instead of restarting in each one.
	 */
	int j = 0;
	private LinearLayout line_ll;
	public MyLineView(Context context) {
		super(context);
	}
	@Override
	protected void initView(){
		mContainer = inflate(R.layout.line_item,null);
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		
		ChannelList = BaseView.sArray(result.list);
		// subList needs at least 3 or 4 items, or it throws IndexOutOfBoundsException, and it
		// returns a view backed by ChannelList.
		if (ChannelList.size() == 11) {
			list=ChannelList.subList(0, 3);
		} else {
			list=ChannelList.subList(0, 4);
		}
		// Only mode 1 is passed here; mode 2 is handled but not used in this class.
		initChildView(1, (ViewGroup) mContainer, list);
	
	}
	
	private void initChildView(int mode, ViewGroup vg, List<ChannelBean> list) {
		if (vg != null){
			// 遍历布局中所有组件节点
			for (int i = 0; i < vg.getChildCount(); i++) {
				// 取得组件实例
				View view = vg.getChildAt(i);
				
				if (view instanceof XImageView) {
					if (j < list.size()) {
						// 为XImage组件设置事件监听器
						switch (mode) {
						case 1:
							// With 11 channels only 3 slots are filled, so the XImageView with id
							// invisible is hidden and not counted. For example, 4 slots with the
							// third one marked invisible give channels 0, 1 and 2 to slots 1, 2
							// and 4.
							if (list.size() == 3) {
								if (view.getId() == R.id.invisible) {
									view.setVisibility(INVISIBLE);
								}else{
									view.setTag(list.get(j));
									view.setOnClickListener(this);
									j++;
								}
							} else {
								view.setTag(list.get(j));
								view.setOnClickListener(this);
								j++;
							}
							// Runs for hidden and bound views alike, so every slot in mode 1 keeps
							// the same 160x150 size.
							UIResize.setLinearResizeUINew3(view,160, 150);
							break;
						case 2:

							view.setTag(list.get(j));
							view.setOnClickListener(this);
							UIResize.setLinearResizeUINew3(view,320, 259);
							j++;
							break;
						default:
							break;
						}

					}
				} else if (view instanceof ViewGroup) {
					// 组件为容器控件，则递归遍历
					initChildView(mode, (ViewGroup) view, list);

				} else if (view instanceof ImageView) {
					// 您也可以将ImageView按照单击事件处理

				}
			}
		}
			
		
	}
}
