/*
 * Shows the detail screen for one content item, located by the type and id passed in the starting
 * Intent. A WebView loads the item's HTML page while BeanAsyncTask fetches the same item as JSON;
 * on success, handler4 fills the contact, phone, address, title and logo views and starts
 * UserInfo, whose result handler3 shows as the publisher's name. Comment counts are reloaded on
 * every resume and after each posted comment, and for app id "2360" a score is also fetched and
 * shown. The global StaticConstant.isShowPic flag marks the image-preview state, which both
 * onClick and onKeyDown undo before the screen can close. Many views and texts switch on
 * TsouConfig.APP_CID, TsouConfig.IS_MY_NEEDS_DETAIL and the is_MyNeeds Intent flag.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.tools.MyGallery;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * Activity that links the web page, the JSON detail fetch, the comment, collect and share actions,
 * and the dial action for one item.
 */
@SuppressLint("DefaultLocale")
public class TsouNeedsDetailsActivity extends TsouProtocolActivity implements View.OnClickListener {

	/**
	 * Filled by handler4 and handler3 once the detail fetch succeeds; the layout's own placeholder
	 * text stays until then.
	 */
	private TextView text_needs_constact, text_needs_tel, text_needs_address,
			text_title_show, text_main_title_news;
	private XImageView img_logo_news;
	private EditText edit_text_comment;
	private Button btn_express, btn_news_back, btn_news_collection,
			btn_news_share;
	/**
	 * text_comment_count2 and text_title_show1 are assigned only for app "2360" when not in
	 * my-needs mode, so every use of them checks for null.
	 */
	private TextView text_comment_count, text_comment_count2, text_title,
			text_title_show1;
	/**
	 * Container of the full-screen image preview; showGallery shows it, and the back button or
	 * back key hides it.
	 */
	private RelativeLayout rl_image;
	private MyGallery gallery;
	private Button btn_save;
	private PhotoView photoView;
	private WebView mWebView;
	private FrameLayout frame_show_comments;
	/**
	 * commentStr holds the trimmed comment text taken at the moment the send button is pressed.
	 */
	private String mType, commentStr;
	private String mID;
	private String mTitle;
	private String mPageUrl;
	private UMShareUtil mUMShareUtil;
	private String mTypeId;
	private String mExtra;
	/**
	 * Starts as the "ExtraContentBean" Intent extra and is replaced by BeanAsyncTask's parsed bean
	 * on success, so code that runs before the fetch (initView) reads the Intent copy.
	 */
	private ContentBean bean;
	/**
	 * Read only in onCreate, to supply userId when the Intent carries none.
	 */
	private NeedsBean needsBean;
	private LinearLayout layout_needs_call;

	/**
	 * Assigned only in the "2360" branches of initView; onResume skips the score request while
	 * either one is still null.
	 */
	private RatingBar rating;
	private TextView rating_tV;
	// 是否是我的个人求购信息使用同一个界面
	private boolean is_MyNeeds;

	/**
	 * Publisher id used for the avatar and user-info requests; the value "1" makes handler4 show
	 * the no-name text instead of requesting user data.
	 */
	private String userId = "";
	/**
	 * Written by UserInfo on its background thread and read by handler3 after that task finishes.
	 */
	private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();
	/**
	 * Receives the image index that the page's script passes to js2java.imageIndex and hands it,
	 * as a string, to Utils.ToImagePick together with the item's type, id and title.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The index travels in msg.what, so no object has to be attached to the message.
			int index = msg.what;
			Utils.ToImagePick(TsouNeedsDetailsActivity.this, mType, mID,
					bean.getTitle(), String.valueOf(index));
		}
	};

	/**
	 * Shows the comment count sent by getAllCounts; the count arrives as a String in msg.obj.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String count = (String) msg.obj;
			text_comment_count.setText(count);
			// For the listed app ids or in my-needs mode the count is shown as a label, so "3"
			// becomes "查看评论（3）".
			if (HelpClass.isEqual(TsouConfig.APP_CID, "1832", "1842", "1866",
					"1997", "2000") || TsouConfig.IS_MY_NEEDS_DETAIL
					|| is_MyNeeds) {
				text_comment_count.setText("查看评论（" + count + "）");
			}
			// Only app "2360" outside my-needs mode has the second counter, formatted as "评论数：3"
			// for a count of 3.
			if (!is_MyNeeds)
				if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
					if (text_comment_count2 != null)
						text_comment_count2.setText("评论数：" + count);
				}
		}
	};

	/**
	 * Runs after UserInfo; if the fetch failed or returned nothing, result.t is null and the
	 * contact view is set to an empty string.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String name = "";
			if (result.t != null) {
				name = result.t.getRealname();
			}
			text_needs_constact.setText(name);
		}
	};
	/**
	 * Built in initProgress and passed to the image saver on btn_save.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Sent only after BeanAsyncTask succeeds, so bean here is the freshly parsed item.
	 */
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a non-"1" userId triggers the network request for the publisher's real name.
			if (userId.equals("1")) {// 显示匿名用户 
				text_needs_constact.setText(getResources().getString(
						R.string.text_no_name));
			} else {
				new UserInfo().execute();
			} 
			text_needs_tel.setText(bean.getTel());
			text_needs_address.setText(bean.getAddress());
			text_title_show.setText(bean.getTitle());
			if (text_title_show1 != null)
				text_title_show1.setText(bean.getTitle());
			text_main_title_news.setText(getResources().getString(
					R.string.text_detail_info));
			// A logo is shown unless it is empty or the literal "0.gif"; otherwise the image view
			// is removed from the layout.
			if (!TextUtils.isEmpty(bean.getLogo())
					&& !bean.getLogo().equals("0.gif")) {
				img_logo_news.setBackgroundURL(bean.getLogo());
				img_logo_news.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) img_logo_news
						.getLayoutParams();
				// The logo spans the full screen width at a 4:3 ratio; a width of 720 gives a
				// height of 720 * 3 / 4 = 540.
				p.width = StaticConstant.sWidth;
				p.height = p.width * 3 / 4;
			} else {
				img_logo_news.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Order matters: extras are read first, initView assigns the views that initData and PhotoView
	 * use, and the detail fetch starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.needs_detail_activity);
		mUMShareUtil = Utils.getUmShareUtil(this);
		Intent intent = getIntent();
		// Every extra key here must match the ones the launching screen puts in.
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		mID = intent.getExtras().getString("ExtraID");
		mType = intent.getStringExtra("ExtraType");
		mTitle = intent.getStringExtra("ExtraTitle");
		mPageUrl = intent.getStringExtra("ExtraPageURL");
		mTypeId = intent.getStringExtra("ExtraTypeID");
		mExtra = intent.getStringExtra("Extra");

		userId = intent.getStringExtra("userId");

		is_MyNeeds = intent
				.getBooleanExtra("IS_MY_NEEDSDATA", false);
		// Hides the base activity's shared header, since this layout has its own title bar.
		mHeaderView.setVisibility(View.GONE);

		// Falls back to the uid of a passed NeedsBean when no "userId" extra was given.
		if (TextUtils.isEmpty(userId)) {
			needsBean = (NeedsBean) intent.getSerializableExtra("needsBean");
			if (needsBean != null)
				userId = needsBean.getUid();
		}

		// initView also reads bean.getRegtime() for app "2360", so the "ExtraContentBean" extra
		// must be present before this call.
		initView();
		initData();
		initProgress();
		// PhotoView gets the preview container, gallery and caption that initView has just looked
		// up.
		photoView = new PhotoView(this, mType, mID, rl_image, gallery,
				text_title, bean);
		new BeanAsyncTask().execute();// 内容
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloading on every resume refreshes the count after returning from
		// DetailCommentActivity.
		getAllCounts();// 统计评论
		// Only app "2360" shows a score, and only once initView has assigned the rating views.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2360") && rating != null
				&& rating_tV != null) {
			Utils.BeanAsyncTaskScore(mContext, mType, mID,
					new Utils.UtilsTaskStatusListener() {

						@Override
						public void onResult(AsyncResult result) {
							// A missing score, or the string "null", is shown as zero.
							if (result.msg == null || result.msg.equals("null")) {
								rating.setRating(Float.valueOf("0.0"));
								rating_tV.setText("0.0");
							} else {
								// The bar gets the raw value, while the text is limited to 10.0
								// and has one decimal place; "7.36" shows as "7.4".
								rating.setRating(Float.valueOf(result.msg));
								DecimalFormat df = new DecimalFormat("#0.0");
								if (Float.valueOf(result.msg) >= 10)
									rating_tV.setText("10.0");
								else
									rating_tV.setText(df.format(Float
											.valueOf(result.msg)));
							}
						}
					});
		}
	}

	private void initView() {

		// Sizes the top bar to the base activity's small header height.
		findViewById(R.id.rl_detail_news).getLayoutParams().height = bg_header_small_height;

		text_needs_constact = (TextView) findViewById(R.id.text_needs_constact);
		text_needs_tel = (TextView) findViewById(R.id.text_needs_tel);
		text_needs_address = (TextView) findViewById(R.id.text_needs_address);
		layout_needs_call = (LinearLayout) findViewById(R.id.layout_needs_call); 
		frame_show_comments = (FrameLayout) findViewById(R.id.frame_show_comments);
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);

		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		// Share is hidden by default and shown only for the listed app ids, or for "2360" in
		// my-needs mode.
		btn_news_share.setVisibility(View.GONE);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1575", "1832", "1842"))
			btn_news_share.setVisibility(View.VISIBLE);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2360") && is_MyNeeds)
			btn_news_share.setVisibility(View.VISIBLE);

		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		text_title_show = (TextView) findViewById(R.id.text_title_show);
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
		layout_needs_call.setOnClickListener(this);

		// 获得焦点监听
		edit_text_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// When the comment box gains focus, the count frame is replaced by the send
				// button, and for "2360" outside my-needs mode the rating row of the rating bar is
				// shown.
				if (hasFocus) {// 获得焦点
					frame_show_comments.setVisibility(View.GONE);
					btn_express.setVisibility(View.VISIBLE);
					if (!is_MyNeeds) {
						if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
							((View) findViewById(R.id.comment_rating)
									.getParent()).setVisibility(View.VISIBLE);
						}
					}
				} else {// 失去焦点
					// For the listed ids, losing focus keeps the count frame hidden and leaves the
					// send button visible; for the others, the frame comes back and the button
					// hides.
					if (HelpClass.isEqual(TsouConfig.APP_CID, "1832", "1842",
							"1866", "1997", "2000", "2360")) {
						frame_show_comments.setVisibility(View.GONE);
					} else {
						frame_show_comments.setVisibility(View.VISIBLE);
						btn_express.setVisibility(View.GONE);
					}
					if (!is_MyNeeds) {
						if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
							((View) findViewById(R.id.comment_rating)
									.getParent()).setVisibility(View.GONE);
						}
					}
				}
			}

		});
		// The listed ids and my-needs detail mode show the separate go-to-comments entry and label
		// the send button "发送".
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1832", "1842", "1866",
				"1997", "2000")) {
			findViewById(R.id.gotocomment).setVisibility(View.VISIBLE);
			mWebView.setBackgroundResource(R.drawable.product_content_bg);
			btn_express.setText("发送");
		}
		if (TsouConfig.IS_MY_NEEDS_DETAIL) {// 详情中显示我的求购信息
			findViewById(R.id.gotocomment).setVisibility(View.VISIBLE);
			mWebView.setBackgroundResource(R.drawable.product_content_bg);
			btn_express.setText("发送");
		}
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1869")) {
			mWebView.setBackgroundResource(R.drawable.product_content_bg);
			btn_express.setText("发送");
		}
		// In "2360" my-needs mode the bottom bar, user info and web header are hidden, and the
		// time text keeps the first 19 characters of regtime.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2360") && is_MyNeeds) {// 我的求购信息
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			findViewById(R.id.rl_userinfo).setVisibility(View.GONE);
			findViewById(R.id.rl_web_top).setVisibility(View.GONE);
			findViewById(R.id.gotocomment).setVisibility(View.VISIBLE);
			rating = (RatingBar) findViewById(R.id.rating);
			rating_tV = (TextView) findViewById(R.id.rating_tV);
			((TextView) findViewById(R.id.retime)).setText(bean.getRegtime()
					.substring(0, 19));
		} else if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {// 需求
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_userinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_web_top).setVisibility(View.VISIBLE);
			findViewById(R.id.gotocomment).setVisibility(View.GONE);
			findViewById(R.id.rl_myneeds).setVisibility(View.GONE);

			text_comment_count2 = (TextView) findViewById(R.id.text_comment_count2);
			text_title_show1 = (TextView) findViewById(R.id.text_title_show1);

			((TextView) findViewById(R.id.retime1)).setText(bean.getRegtime()
					.substring(0, 19));

			btn_express.setVisibility(View.VISIBLE);
			text_title_show.setVisibility(View.GONE);

			rating = (RatingBar) findViewById(R.id.rating1);
			rating_tV = (TextView) findViewById(R.id.rating_text1);

			final XImageView user_logo = (XImageView) findViewById(R.id.user_logo);
			final TextView ratingbar_tv = (TextView) findViewById(R.id.rating_tv);
			((RatingBar) findViewById(R.id.comment_rating))
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							// The stars are shown on a 0–10 scale; 3.5 stars give (int)(3.5 * 2) =
							// 7, matching the score that comment() sends.
							ratingbar_tv.setText(String
									.valueOf((int) (ratingBar.getRating() * 2)));
						}
					});

			// Fetches the publisher's avatar as Base64 text on a background thread and decodes it
			// into a bitmap on the UI thread; empty replies leave the image unchanged, and any
			// decode error is caught.
			new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					String url_head = NetworkConstant.sPortServe()
							+ "User_Logo?id=";
					String loadImg = mProtocol.getHttpGep(url_head + params[0]);
					return loadImg;
				}

				@SuppressLint("NewApi")
				@Override
				protected void onPostExecute(String loadImg) {
					super.onPostExecute(loadImg);
					try {
						if (loadImg != null && !loadImg.equals("")) {
							byte[] bs = Base64.decode(loadImg, Base64.DEFAULT);
							Bitmap bitmap = BitmapFactory.decodeByteArray(bs,
									0, bs.length);
							user_logo.setImageBitmap(bitmap);
						}
					} catch (Exception e) {
					}
				}

			}.execute(userId);
		}
	}

	/**
	 * Sets up the web view and loads the content page.
	 */
	private void initData() {
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be enabled for the page to call the js2java bridge.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The page reaches imageIndex through the name "js2java"; renaming it breaks the page's
		// image clicks.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");

		// CallClient is given the view switcher for the web area.
		mWebView.setWebViewClient(new CallClient(this,
				(ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));

		mWebView.requestFocus();

		// The page name is the type with its first letter uppercased, except that image types use
		// the news page and products use "pro"; a type "needs" with id 12 gives
		// "Needs_Content?id=12" after the server prefix.
		String url = NetworkConstant.sPortServe()
				+ HelpClass.firstLetterToUpper(mType
						.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS
						: mType.equals(TypeConstant.PRODUCT) ? "pro" : mType)
				+ "_Content?id=" + mID;
		mWebView.loadUrl(url);
	}

	/**
	 * Sets the global preview flag first, so that the back button and back key know they must
	 * close the preview instead of the screen.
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

	/**
	 * Only configures the dialog; the image saver decides when to show it.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.text_dialog_wait));
		progressDialog.setMessage(getResources().getString(
				R.string.text_is_save));
	}

	@Override
	public void onClick(View view) {
		// Saves whatever image the preview currently shows, taken from
		// StaticConstant.currentImageUrl.
		if (view.getId() == R.id.btn_save) {
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl,
					1000, progressDialog, this.mToastShow);
		} else if (view.getId() == R.id.btn_news_back) {
			// Back first leaves preview mode and restores the buttons and "详情" title; only outside
			// the preview does it finish with RESULT_CANCELED.
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				setResult(RESULT_CANCELED);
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
			// Opens the comment list for this item; gotocomment and gotocomment1 start the same
			// screen with identical extras.
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivityForResult(intent, 0);
		} else if (view.getId() == R.id.layout_needs_call) {
			call();
		}
	}

	/**
	 * Public and takes a View, so it can serve as a click handler named in the layout.
	 */
	public void gotocomment(View view) {
		Intent intent = new Intent(mContext, DetailCommentActivity.class);
		intent.putExtra("ExtraType", mType);
		intent.putExtra("ExtraChid", mID);
		intent.putExtra("isShowKb", 1);
		intent.putExtra("beanTitle", bean.getTitle());
		startActivityForResult(intent, 0);
	}

	public void gotocomment1(View view) {
		Intent intent = new Intent(mContext, DetailCommentActivity.class);
		intent.putExtra("ExtraType", mType);
		intent.putExtra("ExtraChid", mID);
		intent.putExtra("isShowKb", 1);
		intent.putExtra("beanTitle", bean.getTitle());
		startActivityForResult(intent, 0);
	}

	/**
	 * Opens the dialer with the number filled in, and only when the item has a non-empty phone
	 * number; ACTION_DIAL does not place the call itself.
	 */
	private void call() {
		if (bean.getTel() != null && !bean.getTel().equals("")) {
			// 拨打电话
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ bean.getTel()));
			startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	private boolean checkInformation() {

		// Blank input, after trimming, shows a notice dialog and keeps focus in the box.
		if (edit_text_comment.getText().toString().trim().equals("")
				|| edit_text_comment.getText().toString().trim() == null) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.text_no_comment_notice));
			myFragment.show(this.getFragmentManager(), tag);
			return false;
		} else if (edit_text_comment.getText().toString().length() > 200) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "评论长度不得多于200字");
			myFragment.show(getFragmentManager(), tag);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends the visitor to login first; otherwise it checks the network, validates the text and
	 * posts the comment with a score.
	 */
	private void comment() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);

			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			if (Utils.isConnect(mContext)) {
				commentStr = edit_text_comment.getText().toString().trim();
				// The score stays "0" except for "2360" outside my-needs mode, where it is twice
				// the star rating.
				String score = "0";
				if (!is_MyNeeds) {
					if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
						score = String
								.valueOf((int) (((RatingBar) findViewById(R.id.comment_rating))
										.getRating() * 2));
					}
				}
				if (checkInformation()) {
					mCommonAsyncTask.taskSendReport(score, mID, mType,
							bean.getTitle(), commentStr, null,
							new Async.TaskStatusListener<AsyncResult<Integer>>() {

								@Override
								public void onResult(
										AsyncResult.ResultType status,
										AsyncResult<Integer> t,
										Async.LoadedFrom loadedFrom) {
									// After a successful post the box is cleared and unfocused and
									// the count is reloaded.
									if (status == AsyncResult.ResultType.SUCCESS) {
										edit_text_comment.setText("");
										edit_text_comment.clearFocus();
										getAllCounts();
										// The count frame is brought back unless the app is one of
										// the listed ids, although my-needs detail mode brings it
										// back in every case.
										if (!HelpClass.isEqual(TsouConfig.APP_CID,
												"1832", "1842", "1866", "1997",
												"2000")
												|| TsouConfig.IS_MY_NEEDS_DETAIL)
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
	 * "2360" never shows the count frame; the others show it in place of the send button.
	 */
	private void showCommentCounts() {
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
			frame_show_comments.setVisibility(View.GONE);
		} else {
			frame_show_comments.setVisibility(View.VISIBLE);
			btn_express.setVisibility(View.GONE);
		}
	}

	/**
	 * The result goes through handler2, which was created on the main thread with the activity, so
	 * the TextView update runs there whichever thread calls back.
	 */
	private void getAllCounts() {
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID,
				new Async.TaskStatusListener<AsyncResult<Integer>>() {

					@Override
					public void onResult(AsyncResult.ResultType status,
							AsyncResult<Integer> t,
							Async.LoadedFrom loadedFrom) {
						// A failed request shows "0" rather than leaving the old count.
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
	 * Collecting also requires login; the request is sent with no result listener.
	 */
	private void collect() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			mCommonAsyncTask.taskCollection(mType, mID, null);
		}
	}

	/**
	 * The share text is the share prefix, the title, three spaces, then the item URL built from
	 * the server, page path and id.
	 */
	private void share() {
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra(
					"ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
		} else {
			String strShare = getResources().getString(R.string.text_share_info)
					+ bean.getTitle()
					+ "   "
					+ NetworkConstant.sPortServe() + mPageUrl + mID;
			// A DETAIL_SHARE_TYPE of 1 uses UMShareUtil; any other value uses UMSnsService, which
			// records the share on the server only when the status is UPDATED.
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(strShare, NetworkConstant.sPortServe()
						+ mPageUrl + mID);
			} else {
				UMSnsService.share(mContext, strShare,
						new UMSnsService.DataSendCallbackListener() {
							@Override
							public void onDataSendFinished(
									UMSnsService.RETURN_STATUS status, UMSnsService.SHARE_TO share_to) {
								if (status == UMSnsService.RETURN_STATUS.UPDATED) {
									mCommonAsyncTask.taskShareAdd(mID, mType,
											bean.getTitle(), null);
								}
							}

							@Override
							public void onDataSendFailedWithException(
									UMSNSException exception, UMSnsService.SHARE_TO share_to) {

							}
						});

			}

		}
	}

	/**
	 * The back key closes the preview when it is open and otherwise goes to the default handling;
	 * every other key returns false, meaning not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {

				bl = super.onKeyDown(keyCode, event);
			}
		}

		return bl;
	}

	// ================================================================================
	// 联网获取
	// ================================================================================
	class BeanAsyncTask extends
			AsyncTask<Integer, Void, AsyncResult<ContentBean>> {

		/**
		 * Fetches the item's JSON detail and sorts the reply: null gives FAILED, "[]" gives EMPTY,
		 * an empty string gives FAILED, and parse or network exceptions give ERROR.
		 */
		@Override
		@SuppressLint("NewApi")
		protected AsyncResult<ContentBean> doInBackground(Integer... params) {
			AsyncResult<ContentBean> result = new AsyncResult<ContentBean>();
			Gson gson = new Gson();
			String httpUrl = mServersPort.Detail(mType, mID);

			Type listType = new TypeToken<ContentBean>() {
			}.getType();
			String JSONString;
			try {
				JSONString = mProtocol.getJsonData(httpUrl);
				if (JSONString != null) {
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						// The parsed bean is tagged with this screen's type before being returned.
						result.t = gson.fromJson(JSONString, listType);
						result.t.setType(mType);
					} else {
						if (JSONString.equals("[]")) { // 空数据
							result.type = AsyncResult.ResultType.EMPTY;
						} else { //其他配置错误
							result.type = AsyncResult.ResultType.FAILED;
						}
					}
				} else {
					result.type = AsyncResult.ResultType.FAILED;
				}

			} catch (Exception e) {
				result.type = AsyncResult.ResultType.ERROR;
			}
			return result;
		}

		/**
		 * Only a successful result replaces bean and fills the views; every other outcome leaves
		 * the Intent's bean and the layout as they were.
		 */
		@Override
		protected void onPostExecute(
				AsyncResult<ContentBean> result) {
			super.onPostExecute(result);

			if (result.type == AsyncResult.ResultType.SUCCESS) {
				bean = result.t;
				handler4.sendEmptyMessage(1);
			} else if (result.type == AsyncResult.ResultType.EMPTY) {
			} else if (result.type == AsyncResult.ResultType.FAILED) {
			} else if (result.type == AsyncResult.ResultType.ERROR) {
			}

		}
	}

	class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * The annotation makes the method callable from page scripts; the index is sent to handler
		 * so the work happens on the main thread.
		 */
		@android.webkit.JavascriptInterface
		public void imageIndex(int index) {
			Message msg = new Message();
			msg.what = index;
			handler.sendMessage(msg);
		}
	}

	// -----------------------------需求发布者信息---------------------------------
	public class UserInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * Loads the publisher's profile JSON for userId into the shared result field; empty or
		 * "[]" replies leave result.t unchanged, and exceptions are printed.
		 */
		@Override
		@SuppressLint("NewApi")
		protected Void doInBackground(Void... params) {
			try {
				// 获取json
				String userData = Protocol.getInstance(
						TsouNeedsDetailsActivity.this).getJsonData(
						mServersPort.User_Json(userId));

				if (userData.isEmpty() || userData.equals("[]")) {
					// 请求的资源为空
				} else {
					// * 解析数据
					Type listType = new TypeToken<UserInfoBean>() {
					}.getType();
					Gson gson = new Gson();
					result.t = gson.fromJson(userData, listType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * handler3 runs whether or not the fetch succeeded, and shows an empty name when result.t
		 * is null.
		 */
		@Override
		protected void onPostExecute(Void result) {
			handler3.sendEmptyMessage(1);
		}
	}
}
