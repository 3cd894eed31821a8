/*
 * Shows the detail page of one group-buy or product item and lets the user buy it, add it to the
 * cart, collect, share and comment on it. onCreate reads the item from the intent, binds the
 * views, loads the item's HTML content into a WebView and starts BeanAsyncTask, whose result
 * reaches handler3 to fill in price, discount, remaining time and buy state. Page scripts report
 * tapped images through a JavaScript bridge and handler, and comment counts arrive through
 * handler2. A static flag in StaticConstant switches the screen between detail and image preview,
 * and both the back button and the back key leave preview first. Buying, cart, comment, collect
 * and share send a logged-out user to the login screen instead.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ContentBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.tools.MyGallery;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.UIResize;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

@SuppressLint("DefaultLocale")
public class TsouGroupDetailsActivity extends TsouProtocolActivity implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * Starts as the item passed in the intent and is replaced by the freshly fetched detail once
	 * BeanAsyncTask succeeds; handler and the comment and share code read its title.
	 */
	private ContentBean bean;
	private Button btn_save, btn_news_back, btn_news_share, btn_news_collection, btn_express,
			btn_buy;
	private String mID, mType, mTitle, mPageUrl, mTypeId, mExtra;

	private FrameLayout frame_show_comments;
	private EditText edit_text_comment;
	private TextView text_comment_count;// 评论中的数量
	private RelativeLayout rl_image;
	private MyGallery gallery;
	private TextView text_title, text_title_des;
	private String commentStr;

	private UMShareUtil mUMShareUtil;
	private XImageView img_logo_news;
	private PhotoView photoView;
	private TextView text_current_price, text_original_price, text_discount, text_buy_count, text_remain_time,
			text_main_title_news, text_title_product;
	/**
	 * Written by getRemainTime and read by handler3 just after, so it reflects the sale window of
	 * the last fetched detail.
	 */
	private boolean isCanBuy = true;
	/**
	 * Receives the image index posted by the JavaScript bridge and opens the image picker for that
	 * index on the thread that created this handler, the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.what;
			Utils.ToImagePick(TsouGroupDetailsActivity.this, mType, mID, bean.getTitle(), String.valueOf(index));
		};
	};

	/**
	 * Shows the comment count given as a string in msg.obj; the listed app ids and the group style
	 * wrap it in a "view comments (n)" label.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			String count = (String) msg.obj;
			text_comment_count.setText(count);

			if (HelpClass.isEqual(TsouConfig.APP_CID, "2266", "2289") || TsouConfig.IS_MY_GROUP_STYLE) {
				text_comment_count.setText("查看评论(" + count + ")");
			}
		};
	};

	private ProgressDialog progressDialog = null;

	/**
	 * Order matters: initView binds the views that initData, PhotoView and the handlers use, and
	 * the detail fetch starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_activity);
		mUMShareUtil = Utils.getUmShareUtil(this);
		Intent intent = getIntent();
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		// getExtras() must be non-null here, so the intent has to carry at least one extra.
		mID = intent.getExtras().getString("ExtraID");
		mType = intent.getStringExtra("ExtraType");
		mTitle = intent.getStringExtra("ExtraTitle");
		mPageUrl = intent.getStringExtra("ExtraPageURL");
		mTypeId = intent.getStringExtra("ExtraTypeID");
		mExtra = intent.getStringExtra("Extra");

		mHeaderView.setVisibility(View.GONE);

		initView();
		initData();
		initProgress();
		photoView = new PhotoView(this, mType, mID, rl_image, gallery, text_title, bean);
		new BeanAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAllCounts();
	}

	private void initView() {
		findViewById(R.id.rl_detail_news).getLayoutParams().height = bg_header_small_height;
		text_current_price = (TextView) findViewById(R.id.text_current_price);
		text_original_price = (TextView) findViewById(R.id.text_original_price);
		// Draws the original price struck through and anti-aliased.
		TextPaint p = text_original_price.getPaint(); p.setAntiAlias(true);
		p.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		text_discount = (TextView) findViewById(R.id.text_discount);
		text_buy_count = (TextView) findViewById(R.id.text_buy_count);
		text_remain_time = (TextView) findViewById(R.id.text_remain_time);
		text_title_product = (TextView) findViewById(R.id.text_title_product);
		btn_buy = (Button) findViewById(R.id.btn_buy);

		// The buy button keeps its layout space but is hidden unless the app category is shopping.
		if (!TsouConfig.APP_CATEGORY.equals(TsouConfig.Category.SHOPPING))
			btn_buy.setVisibility(View.INVISIBLE);

		if (!HelpClass.isEqual(TsouConfig.APP_CID, "2266", "2289") && !TsouConfig.IS_MY_GROUP_STYLE) {
			UIResize.setLinearResizeUINew2(btn_buy, 304, 80);
		}
		// text_title_des is bound only for this app id and stays null otherwise; handler3 checks
		// for null before using it.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2500"))
			text_title_des = (TextView) findViewById(R.id.text_title_news);
		frame_show_comments = (FrameLayout) findViewById(R.id.frame_show_comments);
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);

		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		gallery = (MyGallery) findViewById(R.id.gallery_view);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_save = (Button) findViewById(R.id.btn_save);

		btn_news_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		frame_show_comments.setOnClickListener(this);
		btn_buy.setOnClickListener(this);

		// Focus on the comment box swaps the comment-count frame for the send button, and losing
		// focus swaps them back; comment() clears focus after a successful post, which restores
		// the count frame.
		edit_text_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容

					frame_show_comments.setVisibility(View.GONE);
					btn_express.setVisibility(View.VISIBLE);
				} else {
					// 此处为失去焦点时的处理内容
					frame_show_comments.setVisibility(View.VISIBLE);
					btn_express.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Returns price2 as tenths of price1, cut to its first three characters rather than rounded:
	 * 59 over 99 gives 5.959… and shows "5.9" plus the discount suffix, and 0 over 0 gives NaN and
	 * shows "0".
	 */
	private String getDiscount(float price1, float price2) {

		float ratio = (price2 / price1) * 10;
		String discount = String.valueOf(ratio);
		String discount2;
		if (Float.isNaN(ratio))
			discount2 = "0";
		else
			discount2 = discount.substring(0, 3);
		return discount2 + getResources().getString(R.string.text_zhe);
	}

	/**
	 * Picks one of three texts from the sale window and sets isCanBuy to match: start still ahead
	 * (or exactly now) shows the not-started text in red, end reached shows the ended text in red,
	 * otherwise whole days left are shown, for example 36 hours remaining gives 1 day.
	 */
	private String getRemainTime(String startTime, String endTime) {

		Date startDate = getDate(startTime);
		Date endDate = getDate(endTime);
		Date currentDate = getCurrentTime();
		// getDate returns null on a malformed time: the sale window is unknown, so no time shows
		// and buying stays off.
		if (startDate == null || endDate == null) {
			isCanBuy = false;
			return "";
		}

		long start = startDate.getTime() - currentDate.getTime();
		String time;
		if (start >= 0) {
			time = getResources().getString(R.string.text_not_start);
			text_remain_time.setTextColor(Color.RED);
			isCanBuy = false;
		} else {
			long end = endDate.getTime() - currentDate.getTime();
			if (end <= 0) {
				time = getResources().getString(R.string.text_not_end);
				text_remain_time.setTextColor(Color.RED);
				isCanBuy = false;
			} else {
				// Integer division floors partial days: 86,399,999 ms left gives 0 days.
				long days = end / (24 * 60 * 60 * 1000);
				time = getResources().getString(R.string.text_remain_time) + days
						+ getResources().getString(R.string.text_day);
				isCanBuy = true;
			}
		}
		return time;

	}

	/**
	 * Formats now to the same second-precision pattern and parses it back, so the current time
	 * drops its milliseconds like the server times do.
	 */
	private Date getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);
		return getDate(date);
	}

	/**
	 * Parses server times in "yyyy-MM-dd HH:mm:ss"; a ParseException is printed and null is
	 * returned, which getRemainTime handles.
	 */
	private Date getDate(String time) {
		Date date = null;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 以下是显示文章内容
	 */

	private void initData() {
		mWebView.setBackgroundColor(getResources().getColor(R.color.white)); // 设置背景色

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach imageIndex through the name "js2java".
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");

		mWebView.setWebViewClient(new CallClient(this, (ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();

		// Builds server root + a type segment passed through firstLetterToUpper + "_Content?id=" +
		// the encoded id; the image type uses the news segment, the product type uses "pro", and
		// any other type is URL-encoded as is.
		String url = NetworkConstant.sPortServe()
				+ HelpClass.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS
						: mType.equals(TypeConstant.PRODUCT) ? "pro" : Uri.encode(mType)) + "_Content?id="
				+ Uri.encode(mID);

		mWebView.loadUrl(url);

	}

	/**
	 * Bridge object handed to the WebView; its annotated method is what page scripts can call.
	 */
	class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * WebView calls bridge methods off the main thread, so the index is posted to handler
		 * rather than touching views here.
		 */
		@android.webkit.JavascriptInterface
		public void imageIndex(int index) {
			Message msg = new Message();
			msg.what = index;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Enters preview mode: shows the image layer, hides collection and share, retitles the header
	 * and opens the gallery at the given index. Back undoes each of these steps.
	 */
	private void showGallery(int index) {
		StaticConstant.isShowPic = true;
		rl_image.setVisibility(View.VISIBLE);

		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");
		}
		photoView.initGalleryView(index);
	}

	// 保存图片时显示的进度框
	private void initProgress() {
		// Built once and passed to the image loader when saving, which shows and dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.text_dialog_wait));
		progressDialog.setMessage(getResources().getString(R.string.text_is_save));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_save) {
			// Saves the image currently shown in the gallery, using the shared loader and this
			// activity's progress dialog; the loader has the media scanner add the saved file to
			// the gallery.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl, 1000, progressDialog, mToastShow);
		} else if (view.getId() == R.id.btn_news_back) {
			// In preview mode back only returns to the detail view; the activity finishes only
			// from the detail view.
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				finish();
			}
		} else if (view.getId() == R.id.btn_news_share) {
			Utils.hideSoftInputFromWindow(view.getWindowToken(), this);
			share();
		} else if (view.getId() == R.id.btn_news_collection) {
			collect();
		} else if (view.getId() == R.id.btn_express) {
			comment();
		} else if (view.getId() == R.id.frame_show_comments) {
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (view.getId() == R.id.btn_buy) {
			// The static flag is set before the buy flow starts so other screens can read whether
			// the cart was reached by buying.
			StaticConstant.isBuying = true;
			buyProduct();
		} else if (view.getId() == R.id.btn_add_cart) {
			StaticConstant.cartAdd = true;
			StaticConstant.isBuying = false;
			addToCart();
		}

	}

	/**
	 * Adds the item to the cart flagged "1" for the group type and "0" otherwise, then opens the
	 * shopping cart whatever status the call returns.
	 */
	private void buyProduct() {
		if (!isUserLogin()) {
			startActivity(new Intent(TsouGroupDetailsActivity.this, LoadOrRegister.class).putExtra("Extra",
					LoadOrRegister.TASK_FINISH).putExtra("ExtraHasBack", true));
		} else {
			int isGroup = 0;
			if (TypeConstant.GROUP.equals(mType))
				isGroup = 1;
			Log.d("test", "isGroup:" + isGroup);
			mCommonAsyncTask.taskAddToShoppingCart(String.valueOf(isGroup), mID,
					new Async.TaskStatusListener<AsyncResult<Integer>>() {
						@Override
						public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> result,
								Async.LoadedFrom loadedFrom) {
							Intent intent = new Intent(mContext, MainShopcartActivity.class);
							intent.putExtra("ExtraHasBack", true);
							startActivity(intent);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 100 from any started activity opens the order list with a back button.
		if (resultCode == 100) {
			Intent intent = new Intent(mContext, MainOrderActivity.class);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addToCart() {
		if (!isUserLogin()) {
			startActivity(new Intent(TsouGroupDetailsActivity.this, LoadOrRegister.class).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
		} else {
			// Compares the text form of price2 with "0" and shows the no-price toast on a match
			// instead of adding to the cart.
			if (String.valueOf(bean.getPrice2()).equals("0")) {
				mToastShow.show(getResources().getString(R.string.text_no_price));
			} else {
				int isGroup = 0;
				if (TypeConstant.GROUP.equals(mType))
					isGroup = 1;
				mCommonAsyncTask.taskAddToShoppingCart(String.valueOf(isGroup), mID, null);
			}
		}
	}

	/**
	 * 检查评论内容
	 */
	@SuppressLint("NewApi")
	private boolean checkInformation() {
		// Rejects a comment that is blank after trimming, or whose untrimmed text is longer than
		// 200 characters, with a dialog, and puts focus back on the box; 201 characters fail, 200
		// pass.
		boolean valid = true;
		DialogFragment myFragment;
		String tag = "dialog";
		if (edit_text_comment.getText().toString().trim().equals("")
				|| edit_text_comment.getText().toString().trim() == null) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			myFragment = MyDialog.newInstance("提示！", getString(R.string.text_no_comment_notice));
			myFragment.show(getFragmentManager(), tag);
			valid = false;
		} else {
			if (edit_text_comment.getText().toString().length() > 200) {
				edit_text_comment.requestFocus();
				edit_text_comment.setFocusable(true);
				myFragment = MyDialog.newInstance("提示！", "评论长度不得多于200字");
				myFragment.show(getFragmentManager(), tag);
				valid = false;
			}
		}
		return valid;
	}

	private void comment() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			// Without a connection only the default toast is shown and nothing is sent.
			if (Utils.isConnect(mContext)) {
				commentStr = edit_text_comment.getText().toString().trim();
				if (checkInformation()) {
					mCommonAsyncTask.taskSendReport("0", mID, mType, bean.getTitle(), commentStr, null,
							new Async.TaskStatusListener<AsyncResult<Integer>>() {

								@Override
								public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t,
										Async.LoadedFrom loadedFrom) {
									// On success the box is emptied and unfocused, the count is
									// fetched again and the count frame is shown in place of the
									// send button.
									if (status == AsyncResult.ResultType.SUCCESS) {
										edit_text_comment.setText("");
										edit_text_comment.clearFocus();
										getAllCounts();
										showCommentCounts();
									}
								}
							});
				}
			} else {
				mToastShow.show();
			}
		}
	}

	/**
	 * 显示评论的Layout 隐藏评论的填写Layout
	 */

	private void showCommentCounts() {
		frame_show_comments.setVisibility(View.VISIBLE);
		btn_express.setVisibility(View.GONE);
	}

	/**
	 * 评论的数量
	 */
	private void getAllCounts() {
		// A failed count request shows "0"; the result goes through handler2, which updates the
		// view.
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID, new Async.TaskStatusListener<AsyncResult<Integer>>() {
			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
				String count = "0";
				if (status == AsyncResult.ResultType.SUCCESS) {
					count = String.valueOf(t.getT());
				}
				Message msg = new Message();
				msg.obj = count;
				handler2.sendMessage(msg);
			}
		});
	}

	/**
	 * 将其加入到我的收藏中去
	 */
	private void collect() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			// Collects with a null listener, so this screen does not react to the result.
			mCommonAsyncTask.taskCollection(mType, mID, null);
		}
	}

	/**
	 * 分享的功能
	 */

	private void share() {
		if (!isUserLogin()) {
			startActivity(new Intent(TsouGroupDetailsActivity.this, LoadOrRegister.class).putExtra(
					"ExtraHasBack", true).putExtra("Extra", LoadOrRegister.TASK_FINISH));
		} else {
			// The share text is the share prompt, the title, three spaces and the page link built
			// from server root, mPageUrl and mID.
			String strShare = getResources().getString(R.string.text_share_info) + bean.getTitle() + "   "
					+ NetworkConstant.sPortServe() + mPageUrl + mID;

			// Share type 1 uses the shared-util path with the link; any other value uses the SNS
			// service, and a share is recorded on the server only when it reports UPDATED.
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(
						strShare,
						NetworkConstant.sPortServe() + mPageUrl + mID);
			} else {
				UMSnsService.share(mContext, strShare, new UMSnsService.DataSendCallbackListener() {
					@Override
					public void onDataSendFinished(UMSnsService.RETURN_STATUS arg0, UMSnsService.SHARE_TO arg1) {
						if (arg0 == UMSnsService.RETURN_STATUS.UPDATED)
							mCommonAsyncTask.taskShareAdd(mID, mType, bean.getTitle(), null);
					}

					@Override
					public void onDataSendFailedWithException(UMSNSException arg0, UMSnsService.SHARE_TO arg1) {
					}

				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key in preview mode closes preview and returns false; back in the detail view
		// is passed to the superclass; any other key returns false without reaching the
		// superclass.
		Boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				handled = super.onKeyDown(keyCode, event);
			}

		}
		return handled;

	}

	// 获取详情数据
	class BeanAsyncTask extends AsyncTask<Integer, Void, AsyncResult<ContentBean>> {

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult<ContentBean> doInBackground(Integer... params) {
			AsyncResult<ContentBean> result = new AsyncResult<ContentBean>();
			Gson gson = new Gson();
			String httpUrl = mServersPort.Detail(mType, mID);
			Type listType = new TypeToken<ContentBean>() {
			}.getType();
			try {
				String JSONString = mProtocol.getJsonData(httpUrl);
				if (JSONString != null) {
					// A null or empty response counts as FAILED and "[]" as EMPTY; any other text
					// is parsed as one ContentBean and tagged with this screen's type.
					if (JSONString.isEmpty() || JSONString.equals("[]")) {
						if (JSONString.equals("[]")) {
							result.type = AsyncResult.ResultType.EMPTY;
						} else {
							result.type = AsyncResult.ResultType.FAILED;
						}
					} else {
						result.t = gson.fromJson(JSONString, listType);
						result.t.setType(mType);
					}
				} else {
					result.type = AsyncResult.ResultType.FAILED;
				}
			} catch (Exception e) {
				result.type = AsyncResult.ResultType.ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult<ContentBean> result) {
			super.onPostExecute(result);
			// Only SUCCESS replaces bean and fills the views; EMPTY, FAILED and ERROR leave the
			// screen as it was laid out.
			if (result.type == AsyncResult.ResultType.SUCCESS) {
				bean = result.t;
				handler3.sendEmptyMessage(1);
			} else if (result.type == AsyncResult.ResultType.EMPTY || result.type == AsyncResult.ResultType.FAILED) {

			} else if (result.type == AsyncResult.ResultType.ERROR) {

			}
		}

	}

	/**
	 * Fills the product views from the fetched bean; getRemainTime must run before the buy check,
	 * because it sets isCanBuy.
	 */
	Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {

			String price1 = String.valueOf(bean.getPrice1());
			String price2 = String.valueOf(bean.getPrice2());
			text_buy_count.setText("0人已购买");
			text_buy_count.setVisibility(View.GONE);
			// The buy count stays hidden except for these app ids or the group style, where the
			// bean's buyer count is shown.
			if (HelpClass.isEqual(TsouConfig.APP_CID, "2266", "2289") || TsouConfig.IS_MY_GROUP_STYLE) {
				text_buy_count.setText(bean.getBuyuser() + "人已购买");
				text_buy_count.setVisibility(View.VISIBLE);
			}

			text_current_price.setText(price2 + "元");

			text_original_price.setText(price1 + "元");

			// The original price is the base and the current price is the numerator, so a 100-yuan
			// item sold at 80 shows "8.0".
			text_discount.setText(getDiscount(Float.parseFloat(price1), Float.parseFloat(price2)));
			text_remain_time.setText(getRemainTime(bean.getRegtime(), bean.getEndtime()));
			// Buying is enabled only inside the sale window and at a current price above zero;
			// otherwise the button is disabled and given the other background.
			if (isCanBuy && Float.parseFloat(price2) > 0) {
				btn_buy.setEnabled(true);
			} else {
				btn_buy.setEnabled(false);
				btn_buy.setBackgroundResource(R.drawable.product_buy_bg_sel);
			}

			if (text_title_des != null) {
				text_title_des.setText(bean.getDes1());
			}
			text_title_product.setText(bean.getTitle());
			text_main_title_news.setText(getResources().getString(R.string.text_detail_info));

			// An empty logo or the placeholder name "0.gif" hides the logo view.
			if (TextUtils.isEmpty(bean.getLogo()) || bean.getLogo().equals("0.gif")) {
				img_logo_news.setVisibility(View.GONE);
			} else {
				img_logo_news.setBackgroundURL(bean.getLogo(), true);
				img_logo_news.setVisibility(View.VISIBLE);
			}
		};
	};
}
