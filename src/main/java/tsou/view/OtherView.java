/*
 * Builds a page from the other_layout layout: a header row, an ad banner with a line row, and a
 * second channel block. initView inflates the layout and caches its containers; onDataAttached,
 * which needs those fields, fills them. The first container gets the banner from typeAD and a row
 * from UIFactory.typeLine. The second gets a MyLineView1 fed with the tail of the result list.
 * typeAD sizes the banner from the screen width and the content insets, then starts an ad load.
 * The load's callback applies the display flags from TsouConfig.
 */
package tsou.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.UIFactory;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.view.BaseView;
import tsou.widget.ADLayout;

public class OtherView extends BaseView {

	public OtherView(Context context) {
		super(context);
	}

	public LinearLayout ll_item;
	public LinearLayout ll_item1;
	public LinearLayout content;
	public UIFactory mUiFactory;
	public RelativeLayout rl_title;
	public List<ChannelBean> channelBeans = new ArrayList<ChannelBean>();
	@Override
	protected void initView(){
		mUiFactory = new UIFactory(mContext);
		mContainer = inflate(R.layout.other_layout, null);
		ll_item = (LinearLayout) mContainer.findViewById(R.id.llItem);
		ll_item1 = (LinearLayout) mContainer.findViewById(R.id.llItem1);
		content = (LinearLayout) mContainer.findViewById(tsou.lib.R.id.content);
		rl_title = (RelativeLayout) mContainer.findViewById(R.id.header_title);
		// The header height is 100 design units scaled by AppStart.scaleRate_W.
		rl_title.getLayoutParams().height = (int) (AppStart.scaleRate_W * 100.0);
	}
	
	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		ll_item.addView(typeAD());
		ll_item.addView(mUiFactory.typeLine());
		// The list from TsouConfig.LINE_DATA_END onward is passed on, and MyLineView1 then drops a
		// further 3 or 4 entries from it.
		ll_item1.addView(typeLine1(result.list.subList(TsouConfig.LINE_DATA_END, result.list.size())));
		
	}

	public View typeLine1(List<? extends TsouBean> list) throws Exception {
		BaseView view = new MyLineView1(mContext);
		// The list is wrapped in a new AsyncResult so that the child view goes through its normal
		// setDataSource path.
		AsyncResult<TsouBean> data = new AsyncResult<TsouBean>();
		data.list =  BaseView.sArray(list);
		view.setDataSource(data);
		return view.getView();
	}
	
	public View typeAD() throws Exception{
                // The banner class is set by TsouConfig.VIEW_AD_LAYOUT and created through
                // reflection. It must have a public constructor taking a Context, or
                // getConstructor throws.
                ADLayout adLayout = (ADLayout) TsouConfig.VIEW_AD_LAYOUT.getConstructor(Context.class).newInstance(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.MATCH_PARENT);
                /**自动化适配*/
                ViewGroup.MarginLayoutParams lp=null;
                if (content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                }
                // MY_AD_HEIGHT is given the sum of the content's horizontal padding and margins.
                TsouConfig.MY_AD_HEIGHT=content.getPaddingLeft()+content.getPaddingRight()+lp.leftMargin+lp.rightMargin;
                // For example, a screen width of 720 with 10 padding on each side and no margins
                // gives a width of 700 and a height of 360.
                params.width= StaticConstant.sWidth-(content.getPaddingLeft()+content.getPaddingRight()+lp.leftMargin+lp.rightMargin);
                params.height= StaticConstant.sWidth/2;
                adLayout.setLayoutParams(params);
                // The banner is configured in this callback, so the layout returned below may
                // already be in the hierarchy before the ads arrive. Nothing is changed on a
                // failed load.
                mCommonAsyncTask.taskInitAD(adLayout, null, new Async.TaskStatusListener<AsyncResult<ADBean>>(){
                    @Override
                    public void onResult(AsyncResult.ResultType status, AsyncResult<ADBean> result, Async.LoadedFrom fromCache){
                        if(status == AsyncResult.ResultType.SUCCESS){
                            // The title, point and navigator flags and the point gravity apply
                            // only under AD_COMPATIBLE. Auto-scroll is checked on its own.
                            if (TsouConfig.AD_COMPATIBLE) {
                                if (!TsouConfig.AD_HAS_TITLE) {
                                    adLayout.hideTitle();
                                }
                                if (!TsouConfig.AD_HAS_POINTS) {
                                    adLayout.hidePoint();
                                } 
                                if (TsouConfig.AD_NAV_ABLE) {
                                    adLayout.openNavigator();
                                }
                                // The cast assumes that the point container sits inside a
                                // FrameLayout.
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adLayout.getADPointLayout().getLayoutParams();
                                layoutParams.gravity = TsouConfig.AD_POINTS_POSITION;
                            }
                            if (TsouConfig.AD_AUTO_SCROLL) {
                                adLayout.openAutoScroll();
                            }
                        }
                    }
                });
                return adLayout;
    }
}
