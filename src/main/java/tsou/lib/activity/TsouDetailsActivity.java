package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * Detail page of one content item (the fallback for types without their own screen, and the base
 * of the typed detail screens): title, date and logo from the server's detail JSON, the content
 * page in a web view, the comment count and comment box, favourite and share, and with
 * TsouConfig.HAS_BOOK a booking when the item's channel has booking options. Subclasses fill
 * {@link #initExtraView(LinearLayout)} and {@link #showDetail()} with what their type adds.
 */
public class TsouDetailsActivity extends TsouProtocolActivity implements View.OnClickListener {

	protected String mID, mType, mPageUrl;
	/** The item shown: the list row from the intent until the server's detail replaces it. */
	protected ContentBean bean;

	private WebView mWebView;
	private TextView text_main_title_news, text_title_show, text_detail_time, text_comment_count;
	private XImageView img_logo_news;
	private Button btn_news_share, btn_news_collection, btn_express, btn_book;
	private FrameLayout frame_show_comments;
	private EditText edit_text_comment;
	private UMShareUtil mUMShareUtil;
	/** The booking options of the item's channel (Book_Channel). */
	private List<BookChannelBean> mBookOptions;

	/** Picture taps in the page arrive off the UI thread; the index is handed over as msg.what. */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Utils.ToImagePick(TsouDetailsActivity.this, mType, mID, getItemTitle(), String.valueOf(msg.what));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);
		mUMShareUtil = Utils.getUmShareUtil(this);
		Intent intent = getIntent();
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		mID = intent.getStringExtra("ExtraID");
		mType = intent.getStringExtra("ExtraType");
		mPageUrl = intent.getStringExtra("ExtraPageURL");

		// The page brings its own title bar with back, favourite and share.
		mHeaderView.setVisibility(View.GONE);

		initView();
		initExtraView((LinearLayout) findViewById(R.id.layout_detail_extra));
		initWebView();
		showDetail();
		new BeanAsyncTask().execute();
		if (TsouConfig.HAS_BOOK) {
			loadBookOptions();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also picks up comments posted on the comment list screen.
		getAllCounts();
	}

	private void initView() {
		findViewById(R.id.rl_detail_news).getLayoutParams().height = bg_header_small_height;
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		text_main_title_news.setText(mTitle);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		text_title_show = (TextView) findViewById(R.id.text_title_show);
		text_detail_time = (TextView) findViewById(R.id.text_detail_time);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);
		frame_show_comments = (FrameLayout) findViewById(R.id.frame_show_comments);
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		btn_book = (Button) findViewById(R.id.btn_book);

		findViewById(R.id.btn_news_back).setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		frame_show_comments.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		btn_book.setOnClickListener(this);

		// While the comment box has the focus, the send button takes the place of the count.
		edit_text_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				frame_show_comments.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
				btn_express.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Adds the type's own views; the container sits between the logo and the content page. */
	protected void initExtraView(LinearLayout container) {
	}

	/**
	 * Shows the item's fields; called with the intent's bean at start and again once the
	 * server's detail has arrived. Subclasses call through and then show their own fields.
	 */
	protected void showDetail() {
		text_title_show.setText(bean.getTitle());
		text_detail_time.setText(bean.getRegtime());
		text_detail_time.setVisibility(TextUtils.isEmpty(bean.getRegtime()) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(bean.getLogo()) || bean.getLogo().equals("0.gif")) {
			img_logo_news.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) img_logo_news.getLayoutParams();
			p.width = StaticConstant.sWidth;
			p.height = p.width * 3 / 4;
			img_logo_news.setVisibility(View.VISIBLE);
			showLogo(img_logo_news, bean.getLogo());
		}
	}

	/** Loads the logo picture; the name is relative to the server's upload folder. */
	protected void showLogo(XImageView view, String logo) {
		view.setBackgroundURL(logo);
	}

	/** Shows "label + value" in the view, or hides the view when there is no value. */
	protected void showInfo(TextView view, String label, String value) {
		if (TextUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(label + value);
			view.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the comment count in the comment button. */
	protected void showCommentCount(String count) {
		text_comment_count.setText(count + "条评论");
	}

	/** The title used for comments, shares and the album. */
	protected String getItemTitle() {
		return TextUtils.isEmpty(bean.getTitle()) ? mTitle : bean.getTitle();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void initWebView() {
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.addJavascriptInterface(new DetailJsBridge(), "js2java");
		mWebView.setWebViewClient(new CallClient(this, (ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));

		mWebView.loadUrl(NetworkConstant.sPortServe() + mServersPort.Content(mType, mID));
	}

	/** The object the content page calls as js2java when a picture is tapped. */
	class DetailJsBridge {
		@android.webkit.JavascriptInterface
		public void imageIndex(int index) {
			imageHandler.sendEmptyMessage(index);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_news_back) {
			if (!closePreview()) {
				finish();
			}
		} else if (id == R.id.btn_news_share) {
			Utils.hideSoftInputFromWindow(view.getWindowToken(), this);
			share();
		} else if (id == R.id.btn_news_collection) {
			collect();
		} else if (id == R.id.btn_express) {
			comment();
		} else if (id == R.id.btn_book) {
			book();
		} else if (id == R.id.frame_show_comments) {
			// The item's comment list with the comment box open.
			new Skip(mContext).skipToCommentActivity2(mID, mType, "评论列表", mType, 1, getItemTitle());
		}
	}

	/** Closes a picture preview if one is open; returns whether it did. */
	protected boolean closePreview() {
		return false;
	}

	/** Hides or shows the title bar's favourite and share buttons and sets its title. */
	protected void setTitleBar(boolean actionsVisible, String title) {
		btn_news_collection.setVisibility(actionsVisible ? View.VISIBLE : View.INVISIBLE);
		btn_news_share.setVisibility(actionsVisible ? View.VISIBLE : View.INVISIBLE);
		text_main_title_news.setText(title);
	}

	@Override
	public void onBackPressed() {
		if (!closePreview()) {
			super.onBackPressed();
		}
	}

	private boolean checkComment(String content) {
		String message = null;
		if (content.equals("")) {
			message = getString(R.string.text_no_comment_notice);
		} else if (content.length() > 200) {
			message = "评论长度不得多于200字";
		}
		if (message == null) {
			return true;
		}
		showPrompt(edit_text_comment, message);
		return false;
	}

	private void comment() {
		if (!isUserLogin()) {
			startLogin();
		} else if (!Utils.isConnect(mContext)) {
			mToastShow.show();
		} else {
			String content = edit_text_comment.getText().toString().trim();
			if (checkComment(content)) {
				mCommonAsyncTask.taskSendReport("0", mID, mType, getItemTitle(), content, null,
						new Async.TaskStatusListener<AsyncResult<Integer>>() {
							@Override
							public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t,
									Async.LoadedFrom loadedFrom) {
								if (status == AsyncResult.ResultType.SUCCESS) {
									// Losing the focus brings the count back in place of the send button.
									edit_text_comment.setText("");
									edit_text_comment.clearFocus();
									getAllCounts();
								}
							}
						});
			}
		}
	}

	private void getAllCounts() {
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID, new Async.TaskStatusListener<AsyncResult<Integer>>() {
			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
				showCommentCount(status == AsyncResult.ResultType.SUCCESS ? String.valueOf(t.getT()) : "0");
			}
		});
	}

	private void collect() {
		if (!isUserLogin()) {
			startLogin();
		} else {
			mCommonAsyncTask.taskCollection(mType, mID, null);
		}
	}

	private void share() {
		if (!isUserLogin()) {
			startLogin();
			return;
		}
		String url = NetworkConstant.sPortServe() + mPageUrl + mID;
		String strShare = getResources().getString(R.string.text_share_info) + getItemTitle() + "   " + url;
		if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
			mUMShareUtil.share(strShare, url);
		} else {
			UMSnsService.share(mContext, strShare, new UMSnsService.DataSendCallbackListener() {
				@Override
				public void onDataSendFinished(UMSnsService.RETURN_STATUS status, UMSnsService.SHARE_TO shareTo) {
					// Only a completed share is recorded in the user's shares.
					if (status == UMSnsService.RETURN_STATUS.UPDATED) {
						mCommonAsyncTask.taskShareAdd(mID, mType, getItemTitle(), null);
					}
				}

				@Override
				public void onDataSendFailedWithException(UMSNSException exception, UMSnsService.SHARE_TO shareTo) {
				}
			});
		}
	}

	/** Offers booking once the item's channel is known to have booking options. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadBookOptions() {
		mCommonAsyncTask.taskBookChannel(mType, bean.getChid(), new Async.TaskStatusListener<AsyncResult<Integer>>() {
			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> result, Async.LoadedFrom loadedFrom) {
				if (status == AsyncResult.ResultType.SUCCESS && !result.list.isEmpty()) {
					mBookOptions = (List) result.list;
					btn_book.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** Asks for the options to book, the name and the phone number, then sends the booking. */
	private void book() {
		if (!isUserLogin()) {
			startLogin();
			return;
		}
		// The form takes the dialog's theme, so that its texts read on the dialog's background.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View form = View.inflate(builder.getContext(), R.layout.book_dialog, null);
		final LinearLayout options = (LinearLayout) form.findViewById(R.id.book_options);
		for (BookChannelBean option : mBookOptions) {
			CheckBox box = new CheckBox(builder.getContext());
			box.setText(option.getTitle());
			options.addView(box);
		}
		builder.setTitle(R.string.book).setView(form)
				.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<BookChannelBean> ticked = new ArrayList<BookChannelBean>();
						for (int i = 0; i < mBookOptions.size(); i++) {
							if (((CheckBox) options.getChildAt(i)).isChecked()) {
								ticked.add(mBookOptions.get(i));
							}
						}
						String name = ((EditText) form.findViewById(R.id.book_name)).getText().toString().trim();
						String tel = ((EditText) form.findViewById(R.id.book_tel)).getText().toString().trim();
						mCommonAsyncTask.taskBook(name, tel, ticked, mID, bean.getChid(), null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** Fetches the item's detail JSON and shows it. */
	class BeanAsyncTask extends AsyncTask<Void, Void, ContentBean> {

		@Override
		protected ContentBean doInBackground(Void... params) {
			try {
				String json = mProtocol.getJsonData(mServersPort.Detail(mType, mID));
				// null, "" and "[]" mean there is no detail; the intent's bean stays.
				if (json == null || json.isEmpty() || json.equals("[]")) {
					return null;
				}
				ContentBean detail = new Gson().fromJson(json, ContentBean.class);
				detail.setType(mType);
				return detail;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ContentBean result) {
			if (result != null) {
				bean = result;
				showDetail();
			}
		}
	}
}
