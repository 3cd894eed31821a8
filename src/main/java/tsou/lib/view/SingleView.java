/*
 * Shows one channel as a web page. The intent supplies the channel id, type and type id. initView
 * inflates the layout and requests the first list page of that channel, and the first item of the
 * reply opens in the WebView as its content page. A failed or empty reply leaves the hint showing
 * an empty-data message instead.
 */
package tsou.lib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.util.ServersPort;

/**
 * One channel shown as a single page: the content page of the channel's first item (the intent
 * names the channel by ExtraChid, ExtraType and ExtraTypeID).
 */
public class SingleView extends BaseView {

	private String mChid;
	private String mType;
	private String mTypeID;
	private WebView mWebView;
	private TextView mHintView;

	/** The intent comes afterwards through setIntent, as MenuView's configured view class does. */
	public SingleView(Context context) {
		super(context);
	}

	public SingleView(Context context, Intent intent) {
		super(context);
		setIntent(intent);
	}

	@Override
	public void setIntent(Intent intent) {
		// Replaces BaseView.setIntent without calling it, so onInitData is not called; these
		// extras must be set before the first getView, because initView requests the list with
		// them.
		mChid = intent.getStringExtra("ExtraChid");
		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.single_view, null);
		mWebView = (WebView) findViewById(R.id.single_view_web);
		mHintView = (TextView) findViewById(R.id.single_view_hint);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CallClient(mContext));
		// Asks for page 1 with an empty keyword; the callback passes every status to
		// setDataSource, which hands only the first delivery to onDataAttached.
		mCommonAsyncTask.taskGetList(mChid, mType, mTypeID, "", 1, new Async.TaskStatusListener<AsyncResult<TsouBean>>() {
			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
				setDataSource(result);
			}
		});
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		if (result.type == AsyncResult.ResultType.SUCCESS && result.list != null && result.list.size() > 0) {
			TsouBean item = result.list.get(0);
			// The item id is URL-encoded before it goes into the content address for this
			// channel's type.
			mWebView.loadUrl(NetworkConstant.sPortServe()
					+ ServersPort.getInstance().Content(mType, Uri.encode(item.getId())));
			mWebView.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.GONE);
		} else {
			mHintView.setText(R.string.data_load_empty);
		}
	}
}
