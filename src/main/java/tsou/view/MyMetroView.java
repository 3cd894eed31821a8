/*
 * Builds a metro-style grid of channel tiles from the metro layout, picking one of two container
 * layouts by channel count. onDataAttached keeps container1 for exactly 11 channels and container
 * otherwise, and hides the other one. ergodicView then walks the kept container recursively. For
 * each UserDefined tile it finds, it calls initChildView, which binds channel p to that tile's
 * image and text. The field p advances once per bound tile and so ties tile order to list order.
 * The drawable name and the tile size are both derived from p.
 */
package tsou.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.UIResize;
import tsou.lib.view.BaseView;
import tsou.widget.UserDefined;
import tsou.widget.XImageView;

public class MyMetroView extends BaseView{
	private List<ChannelBean> channelBean;
	private ViewGroup mMetroContainer ;
	public MyMetroView(Context context){
		super(context);
	}

	@Override
	protected void onInitData(Bundle arguments){
		super.onInitData(arguments);
	}
	
	@Override
	protected void initView(){
		mContainer = inflate(R.layout.metro, null);
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception{
		// An unchecked cast: the list is assumed to hold ChannelBean items.
		channelBean = (List<ChannelBean>) result.list;
		if (channelBean.size() == 11) {
			mMetroContainer = (ViewGroup) mContainer.findViewById(R.id.container1);
			mContainer.findViewById(R.id.container).setVisibility(View.GONE);
		} else {
			mMetroContainer = (ViewGroup) mContainer.findViewById(R.id.container);
			mContainer.findViewById(R.id.container1).setVisibility(View.GONE);
		}
		ergodicView(mMetroContainer);
	}

	/**
	 * Not reset between data attachments; it counts bound tiles across the whole walk.
	 */
	int p = 0;
	private void ergodicView(ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			if (vg.getChildAt(i) instanceof UserDefined) {
				UserDefined userDefined = (UserDefined)vg.getChildAt(i);
				// The tile is tagged with the index p before initChildView advances it, so it
				// holds the position of the channel it receives.
				userDefined.setTag(p);
				initChildView(userDefined);
			} else if (vg.getChildAt(i) instanceof ViewGroup) {
				// 组件为容器控件，则递归遍历
				ergodicView( (ViewGroup) vg.getChildAt(i));
			}
		}
	}
	

	private void initChildView(UserDefined userDefined) {		
		userDefined.setBackgroundColor(0);
		XImageView userDefinedIv = (XImageView)userDefined.findViewById(R.id.user_defined_iv);
		TextView userDefinedTv = (TextView)userDefined.findViewById(R.id.user_defined_tv);
		// The text is only hidden. It still gets the title and a click listener below.
		if(!TsouConfig.METRO_HAS_TEXT_SHOW){
			userDefinedTv.setVisibility(View.GONE);
		}
		// Tiles beyond the end of the list keep their layout defaults and get no tag or listener.
		if(p < channelBean.size()){
			ChannelBean chooseBaseBean = channelBean.get(p);
			userDefinedTv.setText(chooseBaseBean.getTitle());			
			if (channelBean.size() == 11) {
				
				// getIdentifier returns 0 when no drawable of that name exists. With 11 channels,
				// p=0 loads classify2 and p=3 loads classify5.
				int c_img = mContext.getResources().getIdentifier("classify" + (p + 2), "drawable", mContext.getPackageName());
				userDefinedIv.setImageResource(c_img);
				
				// The size is picked by the drawable number p+2. For example, p=0 gives classify2
				// at 449x200, p=3 gives classify5 at 252x280, and p=9 and p=10 give 302x200.
				if ((p + 2) == 2) {
					UIResize.setFrameResizeUI1(userDefinedIv, 449, 200);
				}

				if (((p + 2) == 3)
						|| ((p + 2) == 4) || ((p + 2) == 8)) {
					UIResize.setFrameResizeUI1(userDefinedIv, 155, 134);
				}
				if (((p + 2) == 6)
						|| ((p + 2) == 7) || ((p + 2) == 10)) {
					UIResize.setFrameResizeUI1(userDefinedIv, 185, 134);
				}
				if ((p + 2) == 5) {
					UIResize.setFrameResizeUI1(userDefinedIv, 252, 280);
				}
				if ((p + 2) == 9) {
					UIResize.setFrameResizeUI1(userDefinedIv, 252, 134);
				}
				if (((p + 2) == 11)
						|| ((p + 2) == 12)) {
					UIResize.setFrameResizeUI1(userDefinedIv, 302, 200);
				}
			} else {
				
				// In the other layout the drawable number is p+5, so p=0 loads classify5.
				int c_img = mContext.getResources().getIdentifier("classify" + (p + 5), "drawable", mContext.getPackageName());
				userDefinedIv.setImageResource(c_img);
				
				// This is true only for p=4, which is the fifth tile and is sized 220x400. Every
				// other tile is 210x200.
				if ((p + 1) == 5) {
					UIResize.setFrameResizeUI1(userDefinedIv, 220, 400);
				} else {

					UIResize.setFrameResizeUI1(userDefinedIv, 210, 200);
				}

			}

			userDefinedIv.setBackgroundColor(0);
			userDefinedIv.setScaleType(ImageView.ScaleType.FIT_XY);
			userDefinedIv.setOnClickListener(this);
			userDefinedTv.setOnClickListener(this);
			
			// Both views carry the same ChannelBean as their tag, so a click on either one reaches
			// this view's listener with the same channel.
			userDefinedIv.setTag(chooseBaseBean);
			userDefinedTv.setTag(chooseBaseBean);

			p++;
		}
	}
	
}
