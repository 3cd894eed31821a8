/*
 * Shows a fixed home image as a view background and turns taps on areas of it into channel
 * navigation. init scales a 640x610 design to the screen width, and initData picks a background
 * and a list of hit rectangles by how many channels AppShareData holds, then scales the rectangles
 * by the same factor. onMeasure always reports the scaled size. onTouchEvent records the down
 * point, and on release it opens the channel whose index matches the first rectangle that contains
 * that point. mData, rectList and size are set once at construction.
 */
package tsou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.MathUtils;
import tsou.lib.util.Skip;

@SuppressLint("ClickableViewAccessibility")
public class MyRectView extends ViewGroup {
	
	private int mOriginalW = 640;
	private int mOriginalH = 610;

	private int mWidth ;
	private int mHeight;
	
	private float mScale;
	
	private List<ChannelBean> mData = new ArrayList<ChannelBean>();
	
	private PointF downPoint = new PointF();
	
	private List<Rect> rectList;
	private Rect temp;
	private Skip skip;
	private int size;

	public MyRectView(Context context) {
		super(context);
		init();
	}
	
	public MyRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyRectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		mWidth = StaticConstant.sWidth;
		// For example, a screen width of 1080 gives a scale of 1.6875 and a height of
		// (int)1029.375, which is 1029.
		mScale = mWidth * 1.0f / mOriginalW;
		mHeight = (int) (mScale * mOriginalH);
		initData();
	}
	
	private void initData(){
		mData = AppShareData.channelList;
		size = mData.size();
		skip = new Skip(getContext());
		
		// 点击区域以640x610的原图坐标给出，随后按屏幕宽度缩放
		rectList = new ArrayList<Rect>();
		// Exactly 6 channels select home_other1 and 6 regions. Any other count selects home_other
		// and 12 regions.
		if (size == 6) {
			rectList.add(new Rect(56, 20, 255, 125));
			rectList.add(new Rect(320, 35, 415, 135));
			rectList.add(new Rect(415, 35, 525, 135));
			rectList.add(new Rect(525, 35, 625, 135));
			rectList.add(new Rect(365, 225, 580, 325));
			rectList.add(new Rect(380, 435, 725, 420));
			setBackgroundResource(R.drawable.home_other1);
		} else {
			setBackgroundResource(R.drawable.home_other);
			rectList.add(new Rect(35, 25, 145, 178));
			rectList.add(new Rect(188, 25, 298, 178));
			rectList.add(new Rect(342, 25, 450, 178));
			rectList.add(new Rect(495, 25, 605, 178));
			rectList.add(new Rect(0, 231, 150, 285));
			rectList.add(new Rect(260, 231, 380, 285));
			rectList.add(new Rect(485, 231, 6400, 285));
			rectList.add(new Rect(150, 285, 260, 385));
			rectList.add(new Rect(380, 285, 485, 385));
			rectList.add(new Rect(260, 385, 380, 450));
			rectList.add(new Rect(15, 475, 310, 595));
			rectList.add(new Rect(327, 475, 625, 595));
		}
		
		for (Rect rect : rectList) {
			// Each edge is truncated after scaling. At a scale of 1.6875, (56,20,255,125) becomes
			// (94,33,430,210).
			rect.left = (int)(rect.left*mScale);
			rect.top = (int)(rect.top*mScale);
			rect.right = (int)(rect.right*mScale);
			rect.bottom = (int)(rect.bottom*mScale);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored and the scaled design size is always reported.
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			
			// The down point, not the release point, is what gets tested on ACTION_UP.
			downPoint.x = event.getX();
			downPoint.y = event.getY();

		}else if (event.getAction() == MotionEvent.ACTION_UP){
			
			// Loops over the regions that have a channel. The first region that holds the touch
			// point wins.
			for (int i = 0; i < size && i < rectList.size(); i++) {
			
				temp = rectList.get(i);
				
				if (MathUtils.pointInPolygon(temp, downPoint)){
				
					// Region i maps to channel i, so the order of rectList has to match the order
					// of AppShareData.channelList.
					ChannelBean cb = mData.get(i);
					skip.skipToListActivity(cb);
					
					break;
				}
			}
		}
		
		// Returning true for every event keeps this view receiving the gesture, which is how
		// ACTION_UP reaches it after ACTION_DOWN.
		return true;
	}
	
}
