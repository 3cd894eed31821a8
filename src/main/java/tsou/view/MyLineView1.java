/*
 * Fills the second block of channel buttons in the line_item1 layout with whatever channels
 * MyLineView does not show. onDataAttached drops the first 3 entries when there are exactly 11 and
 * the first 4 otherwise. It then walks the layout recursively, giving each XImageView the next
 * channel as its tag and this view as its click listener.
 */
package tsou.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.util.UIResize;
import tsou.lib.view.BaseView;
import tsou.widget.XImageView;

public class MyLineView1 extends BaseView{
	List<ChannelBean> ChannelList;
	List<ChannelBean> list = new ArrayList<ChannelBean>();
	int j = 0;
	public MyLineView1(Context context) {
		super(context);
	}
	@Override
	protected void initView(){
		mContainer = inflate(R.layout.line_item1,null);
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		
		ChannelList = BaseView.sArray(result.list);
		if (ChannelList.size() == 11) {
			// With 11 channels this yields indices 3 to 10, which is 8 items. A list of 12 yields
			// indices 4 to 11.
			list=ChannelList.subList(3, ChannelList.size());
		} else {
			list=ChannelList.subList(4, ChannelList.size());
		}
		initChildView((ViewGroup) mContainer);
	
	}

	private void initChildView(ViewGroup vg) {
			if (vg != null){
				for (int i = 0; i < vg.getChildCount(); i++) {
					View view = vg.getChildAt(i);
					// Once j reaches the end of the list, later XImageViews are left unbound and
					// are still tested by the ViewGroup and ImageView branches below.
					if (view instanceof XImageView && j < list.size()) {
						view.setTag(list.get(j));
						view.setOnClickListener(this);
						// Each bound tile is sized 160x174.
						UIResize.setLinearResizeUINew3(view,160, 174);
						j++;
					} else if (view instanceof ViewGroup) {
						// 组件为容器控件，则递归遍历
						initChildView( (ViewGroup) view);

					} else if (view instanceof ImageView) {
						// 您也可以将ImageView按照单击事件处理

					}
				}
			}
	}
}
