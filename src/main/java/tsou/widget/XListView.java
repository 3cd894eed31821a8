package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import tsou.lib.R;

/**
 * List with a "load more" footer. While pull-load is enabled, scrolling to the end of the list or
 * tapping the footer asks the listener for the next page; the footer shows a progress bar until
 * the page arrives (stopLoadMore) or there is none left (stopLoadMoreEnd).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Whether lists tell the user by a toast that a requested page was the last one. */
	public static boolean isShowToast = true;

	private IXListViewListener mListener;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;

	private boolean mEnablePullLoad;
	/** A page has been asked for and has not arrived yet. */
	private boolean mLoading;
	/** The last page has arrived; scrolling asks for no more. */
	private boolean mLoadEnd;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		mFooterContent.setVisibility(GONE);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the footer and lets the list ask for more pages, or hides it.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mLoading = false;
		mLoadEnd = false;
		if (enable) {
			mFooterContent.setVisibility(VISIBLE);
			showFooter(false, R.string.xlistview_footer_hint_normal);
		} else {
			mFooterContent.setVisibility(GONE);
		}
	}

	/**
	 * Asks the listener for the next page now.
	 */
	public void startLoadMore() {
		mLoading = true;
		mLoadEnd = false;
		showFooter(true, 0);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * The requested page has arrived (or failed); more may be asked for.
	 */
	public void stopLoadMore() {
		mLoading = false;
		mLoadEnd = false;
		showFooter(false, R.string.xlistview_footer_hint_normal);
	}

	/**
	 * There is nothing more to load.
	 */
	public void stopLoadMoreEnd() {
		if (mLoading && isShowToast) {
			Toast.makeText(getContext(), R.string.xlistview_footer_hint_done, Toast.LENGTH_SHORT).show();
		}
		mLoading = false;
		mLoadEnd = true;
		showFooter(false, R.string.xlistview_footer_hint_done);
	}

	private void showFooter(boolean loading, int hint) {
		mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
		mFooterHint.setVisibility(loading ? GONE : VISIBLE);
		if (!loading) {
			mFooterHint.setText(hint);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMoreAtEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user loads more, not the layout of a short list.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMoreAtEnd();
		}
	}

	private void loadMoreAtEnd() {
		if (mEnablePullLoad && !mLoading && !mLoadEnd) {
			startLoadMore();
		}
	}

	/**
	 * Receives the requests for the next page.
	 */
	public interface IXListViewListener {
		void onLoadMore();
	}
}
