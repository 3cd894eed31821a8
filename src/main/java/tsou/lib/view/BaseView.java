package tsou.lib.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.util.Skip;

/**
 * A screen part that builds its own content: a subclass inflates its layout in initView and shows
 * the data handed to onDataAttached. The view itself is what getView returns.
 * <p>
 * Lifecycle: the constructor only takes the context (and, for an Activity context, that
 * Activity's intent through setIntent). initView runs once, on the first getView or setDataSource,
 * whichever comes first. While initView runs, the first inflate call puts the layout into this
 * view and returns this view, so findViewById and mContainer both reach the layout at once; later
 * inflate calls return detached views (list items). A container that initView assigns in another
 * way (a child activity's decor view) is added to this view when initView returns.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

	protected Context mContext;
	/** The content built by initView; this view itself when the layout came from inflate. */
	protected View mContainer;
	protected Async mCommonAsyncTask;
	/** The right button of the hosting screen's title bar, handed over by the screen. */
	protected Button mMainRightView;

	private boolean mInitialized;
	private boolean mInitializing;
	private boolean mDataAttached;

	public BaseView(Context context) {
		super(context);
		mContext = context;
		mCommonAsyncTask = new Async(context);
		if (context instanceof Activity) {
			setIntent(((Activity) context).getIntent());
		}
	}

	/**
	 * Builds the content. Subclasses assign mContainer here.
	 */
	protected void initView() {
	}

	/**
	 * Shows a data delivery. setDataSource logs a checked exception and lets a runtime one through.
	 */
	protected abstract void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception;

	/**
	 * Receives the extras of the intent given to setIntent.
	 */
	protected void onInitData(Bundle arguments) {
	}

	/**
	 * Whether the view takes every data delivery (paged lists that load page after page) rather
	 * than only the first one.
	 */
	protected boolean isNeedRefreshed() {
		return false;
	}

	public void setIntent(Intent intent) {
		onInitData(intent.getExtras());
	}

	/**
	 * The view to put on screen; builds the content on the first call.
	 */
	public View getView() {
		if (!mInitialized) {
			init();
		}
		return this;
	}

	/**
	 * Hands a delivery to onDataAttached. Its callers (list callbacks among them) declare no
	 * checked exception, so those are logged here; a runtime failure reaches the caller, e.g.
	 * UIFactory, which shows an error text in place of the failed home part.
	 */
	public void setDataSource(AsyncResult<? extends TsouBean> result) {
		if (!mInitialized) {
			init();
		}
		if (mDataAttached && !isNeedRefreshed()) {
			return;
		}
		mDataAttached = true;
		try {
			onDataAttached(result);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		mInitialized = true;
		mInitializing = true;
		initView();
		mInitializing = false;
		if (mContainer != null && mContainer != this && mContainer.getParent() == null) {
			addView(mContainer);
		}
	}

	/**
	 * Inflates a layout. The first call while initView runs inflates into this view and returns
	 * this view; any other call returns a detached view.
	 */
	protected View inflate(int layoutId, ViewGroup root) {
		if (mInitializing && getChildCount() == 0) {
			LayoutInflater.from(mContext).inflate(layoutId, this, true);
			return this;
		}
		return View.inflate(mContext, layoutId, root);
	}

	/**
	 * Views the list as a list of the element type the caller needs (a copy).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TsouBean> List<T> sArray(List<? extends TsouBean> list) {
		return new ArrayList<T>((List<T>) list);
	}

	public void setMainRightView(Button button) {
		mMainRightView = button;
	}

	/**
	 * Receives the search box of the title bar; views that search through it override this.
	 */
	public void setMainTitleSearchView(EditText editText) {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	/**
	 * Starts through the hosting Activity, whose onActivityResult hands the result back to this
	 * view.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	public LocalActivityManager getLocalActivityManager() {
		return ((ActivityGroup) mContext).getLocalActivityManager();
	}

	/**
	 * A view tagged with a channel opens that channel; one tagged with an item opens its detail.
	 */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		Skip skip = new Skip(mContext);
		if (tag instanceof ChannelBean) {
			skip.skipToListActivity((ChannelBean) tag);
		} else if (tag instanceof TsouBean) {
			TsouBean bean = (TsouBean) tag;
			skip.skipToContentActivity(bean.getType(), bean.getTypeid(), bean);
		}
	}
}
