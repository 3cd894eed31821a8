package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Side menu behind a screen. Attached to an Activity it takes the screen's content in front of its
 * menu list; swiping right from the left edge opens it (the content shrinks and slides right to
 * uncover the menu), and a tap on the content closes it again.
 */
public class ResideMenu extends FrameLayout {

	/** Size of the content while the menu is open. */
	private static final float OPEN_SCALE = 0.7f;
	private static final int ANIMATION_DURATION = 250;

	private ScrollView mMenuScroll;
	private LinearLayout mMenuList;
	private View mContent;
	private boolean mOpen;
	private float mDownX;
	private final int mTouchSlop;
	private final int mEdgeWidth;

	public ResideMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeWidth = (int) (30 * getResources().getDisplayMetrics().density);
		mMenuScroll = new ScrollView(context);
		mMenuList = new LinearLayout(context);
		mMenuList.setOrientation(LinearLayout.VERTICAL);
		int top = (int) (80 * getResources().getDisplayMetrics().density);
		mMenuList.setPadding(0, top, 0, 0);
		mMenuScroll.addView(mMenuList);
		mMenuScroll.setVisibility(INVISIBLE);
		addView(mMenuScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the activity's content in front of the menu.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addMenuItem(ResideMenuItem item) {
		mMenuList.addView(item);
	}

	private void openMenu() {
		mOpen = true;
		mMenuScroll.setVisibility(VISIBLE);
		mContent.setPivotX(0);
		mContent.setPivotY(mContent.getHeight() / 2f);
		mContent.animate().scaleX(OPEN_SCALE).scaleY(OPEN_SCALE).translationX(getWidth() * 0.6f)
				.setDuration(ANIMATION_DURATION).start();
	}

	public void closeMenu() {
		mOpen = false;
		mContent.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(ANIMATION_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!mOpen) {
							mMenuScroll.setVisibility(INVISIBLE);
						}
					}
				}).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// While open, a touch on the shrunk content closes the menu.
			return mOpen && mDownX > mContent.getX();
		case MotionEvent.ACTION_MOVE:
			return !mOpen && mDownX < mEdgeWidth && ev.getX() - mDownX > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mOpen && mDownX < mEdgeWidth && ev.getX() - mDownX > mTouchSlop) {
				openMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mOpen && mDownX > mContent.getX()) {
				closeMenu();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
