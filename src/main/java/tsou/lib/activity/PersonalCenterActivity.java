/*
 * Shows a personal-center menu whose rows are shown, hidden and wired according to TsouConfig
 * flags and the configured app id, and sends each row tap to another screen from a single onClick.
 * Logout and any return from a screen started for a result both clear the login fields in
 * AppShareData, then either finish, log out of the Tencent client, swap the current bottom tab to
 * the login screen, or open the login screen and finish. When a config flag is set, a WebView
 * loads a score page after the stored HTTP cookies are copied into the WebView cookie store.
 * onResume closes the screen whenever no user id is stored. UserInfo fetches user JSON on a worker
 * thread into the shared result field and fills the nickname and score views on the main thread.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.cookie.Cookie;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;
import tsou.widget.XImageView;

/**
 * Every clickable row registers this activity as its listener, so all navigation is dispatched
 * from onClick by view id.
 */
public class PersonalCenterActivity extends TsouProtocolActivity implements View.OnClickListener{
	private RelativeLayout mChangePasswordLayout;
	private RelativeLayout mCollectLayout;
	private RelativeLayout mLogoutLayout;
	private RelativeLayout mMaterialLayout;
	private RelativeLayout mOrderLayout;
	private RelativeLayout mShoppingLayout;

	private WebView mWebView;
	private RelativeLayout mCommentLayout;
	private RelativeLayout mBookLayout;
	/**
	 * Shared by several onClick branches; the other branches declare a local Intent that shadows
	 * this field.
	 */
	private Intent intent;
	private RelativeLayout my_message_address;
	private RelativeLayout mLottery;
	private RelativeLayout mIntegral;
	private RelativeLayout mCoupon;
	private TextView nick;
	private TextView score;
	private XImageView head;
	/**
	 * Written by UserInfo.doInBackground on a worker thread and read in onPostExecute on the main
	 * thread; t stays null when the fetch fails, is empty or is "[]".
	 */
	private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		initView();
		// The WebView must be looked up before UrlPushCookie runs, because that method uses
		// mWebView directly; without the flag mWebView stays null.
		if (TsouConfig.PERSIONCENTER_HEAD_ISURL) {
			mWebView = (WebView) findViewById(R.id.weibo_wv);
			mWebView.setVisibility(View.VISIBLE);
			UrlPushCookie("http://modules.appserver.example/Score/Home.do?Action=view");
		} 

	}

	@Override
	protected void onResume() {
		// An empty id counts the same as null, so the "" written by logout also closes the screen;
		// finish does not stop the rest of onResume from running.
		if (AppShareData.userId == null || AppShareData.userId.equals("")) {
			finish();
		}
		super.onResume();
	}

	/**
	 * Joins the stored cookies into one "name=value;" string, e.g. cookies a=1 and b=2 give
	 * "a=1;b=2;". AppShareData.cookies must be non-null here, since the loop iterates it directly,
	 * and mWebView must already be set.
	 */
	public void UrlPushCookie(String mUrl) {
		List<Cookie> cookies = AppShareData.cookies;
		String cookieStr = "";
		for (Cookie cookie : cookies) {
			cookieStr = cookieStr + cookie.getName() + "=" + cookie.getValue()
					+ ";";
		}
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing all WebView cookies first means only the pairs built above are set for this
		// URL.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(mUrl, cookieStr);
		// The flush is requested before loadUrl so the cookie store is updated ahead of the page
		// request.
		CookieSyncManager.getInstance().sync();
		// A tap on the WebView reaches the first onClick branch and opens the profile editor.
		mWebView.setOnClickListener(this);
		mWebView.loadUrl(mUrl);
	}

	@SuppressLint("NewApi") private void initView() {
		mMainTitleView.setText(R.string.personal_center);

		// The back button shows only when the caller passed ExtraHasBack true; the app-id check
		// below can force it visible regardless.
		if (this.getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(View.VISIBLE);
		} else {
			mMainLeftView.setVisibility(View.GONE);
		}
		if (TsouConfig.APP_CID.equals("1262")|| TsouConfig.APP_CID.equals("1285")) {
			mMainLeftView.setVisibility(View.VISIBLE);
		}

		mBookLayout = (RelativeLayout) findViewById(R.id.my_book);
		// The book row gets a click listener only when it is shown.
		if (TsouConfig.HAS_BOOK) {
			mBookLayout.setVisibility(View.VISIBLE);
			mBookLayout.setOnClickListener(this);
		} else {
			mBookLayout.setVisibility(View.GONE);
		}
		mMaterialLayout = (RelativeLayout) findViewById(R.id.my_material);
		mShoppingLayout = (RelativeLayout) findViewById(R.id.my_shopping);
		mOrderLayout = (RelativeLayout) findViewById(R.id.my_order);
		mCommentLayout = (RelativeLayout) findViewById(R.id.my_message_comment);
		mCollectLayout = (RelativeLayout) findViewById(R.id.my_collect);
		mChangePasswordLayout = (RelativeLayout) findViewById(R.id.change_password);
		mLogoutLayout = (RelativeLayout) findViewById(R.id.my_logout);
		my_message_address = (RelativeLayout) findViewById(R.id.my_message_address);
		mLottery = (RelativeLayout) findViewById(R.id.my_lottery);
		mIntegral = (RelativeLayout) findViewById(R.id.my_integral);
		mCoupon = (RelativeLayout) findViewById(R.id.my_coupon);

		mMaterialLayout.setOnClickListener(this);
		mCommentLayout.setOnClickListener(this);
		mCollectLayout.setOnClickListener(this);
		mChangePasswordLayout.setOnClickListener(this);
		mLogoutLayout.setOnClickListener(this);
		mLottery.setOnClickListener(this);
		mIntegral.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		// These rows always get a listener, but the flags below only ever make lottery, integral
		// and coupon visible, never hide them, so their default visibility comes from the layout.
		my_message_address.setOnClickListener(this);

		// Cart and order rows are active only in the shopping category; for the two listed app ids
		// the cart row is hidden again while the order row stays.
		if (TsouConfig.APP_CATEGORY == TsouConfig.Category.SHOPPING) {
			mShoppingLayout.setVisibility(View.VISIBLE);
			mShoppingLayout.setOnClickListener(this);
			mOrderLayout.setVisibility(View.VISIBLE);
			mOrderLayout.setOnClickListener(this);
			if (HelpClass.isEqual(TsouConfig.APP_CID,
					"2289",
					"2361")) {
				mShoppingLayout.setVisibility(View.GONE);
			}
		} else {
			mShoppingLayout.setVisibility(View.GONE);
			mOrderLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.my_share).setOnClickListener(this);
		// For this app id the header shows the cached logo, name and score; an empty or null real
		// name falls back to placeholder text and an empty or null score to zero.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
			head = (XImageView) findViewById(R.id.image_head);
			nick = (TextView) findViewById(R.id.nickName);
			score = (TextView) findViewById(R.id.tvScore);
			head.setImageBitmap(AppShareData.userlogo);
			if (AppShareData.userinfobean != null) {
				if ("".equals(AppShareData.userinfobean.getRealname())|| AppShareData.userinfobean.getRealname() == null) {
					nick.setText("用户名");
				} else {
					nick.setText(AppShareData.userinfobean.getRealname());
				}
				if (score!=null) {
					if ("".equals(AppShareData.userinfobean.getScore())||AppShareData.userinfobean.getScore()==null) {
						score.setText("积分：0");	
					}else {
						score.setText("积分："+AppShareData.userinfobean.getScore());
					}
				}
			}

		}
		// For this app id the avatar is clickable and opens the profile editor through onClick.
		if (HelpClass.isEqual(TsouConfig.APP_CID,"2361")) {
			head = (XImageView) findViewById(R.id.image_head);
			head.setOnClickListener(this);
		}
		if (TsouConfig.HAS_LOTTERY) {
			mLottery.setVisibility(View.VISIBLE);
		}
		if (TsouConfig.HAS_INTEGRAL) {
			mIntegral.setVisibility(View.VISIBLE);
		}
		if (TsouConfig.HAS_COUPON) {
			mCoupon.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {
		// A new Skip is made for every click; only the share branch uses it.
		Skip skip = new Skip(this);
		// The profile row, the header WebView and the avatar all lead to the same editor.
		if (view.getId() == R.id.my_material || view.getId() == R.id.weibo_wv || view.getId() == R.id.image_head) {
			intent = new Intent(this, EditUserInfoActivity.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_material));
			startActivity(intent);
		} else if (view.getId() == R.id.my_shopping) {

			Intent intent = new Intent(mContext, MainShopcartActivity.class);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else if (view.getId() == R.id.my_order) {
			Intent intent = new Intent(mContext, MainOrderActivity.class);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else if (view.getId() == R.id.my_message_comment) {
			intent = new Intent(this, MainCommentActivity.class);
			intent.putExtra("ExtraTitle", mContext.getResources().getString(R.string.my_comment));
			intent.putExtra("Extra","person");
			startActivity(intent);
		} 
		else if (view.getId() == R.id.change_password) {
			intent = new Intent(this, EditPasswordActivity.class);
			// Request code 0; any result, including a cancel, reaches onActivityResult, which
			// clears the login.
			startActivityForResult(intent, 0);
		} else if (view.getId() == R.id.my_logout) {
			// The shared session fields are cleared first so onResume and other screens see the
			// logged-out state; userId becomes "" rather than null.
			AppShareData.userId ="";
			AppShareData.cookies = null;
			AppShareData.userinfobean = null;
			AppShareData.userlogo = null;

			if (TsouConfig.APP_CID.equals("1537")) {
			}
			// Static views belonging to other screens are reset to their defaults only if they
			// exist.
			if (StaticConstant.currentImageLogo != null) {
				StaticConstant.currentImageLogo.setImageResource(R.drawable.default_icon2);
			}
			if (StaticConstant.currentUser != null) {
				if (HelpClass.isEqual(TsouConfig.APP_CID,"1814")) {
					StaticConstant.currentUser.setText("Name");
				} else if (HelpClass.isEqual(TsouConfig.APP_CID,"1850")) {
					StaticConstant.currentUser.setText("点击登入");
				} else {
					StaticConstant.currentUser.setText(getResources().getString(R.string.left_nice_default));
				}
			}
			if (StaticConstant.currentUserJiFen != null) {
				StaticConstant.currentUserJiFen.setText("积分：0");
			}
			// The exit path after clearing depends on the app id, and only one of the three runs.
			if (TsouConfig.APP_CID.equals("1329")) {
				finish();
			}
			else if (TsouConfig.APP_CID.equals("205")) {
				StaticConstant.mTencent.logout(this);
			} else {
				// In tab mode without a back button, the current tab is replaced by the login
				// screen, which is given the change-tab task and this class as DATA, instead of
				// finishing the activity.
				if (TsouConfig.HOME_HAS_BOTTOM_TAB&&!this.getIntent().getBooleanExtra("ExtraHasBack",	false)) {
					final TabManager tm = TabManager.instance();
					final Intent intent = new Intent(this,LoadOrRegister.class)
					.putExtra("Extra",LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS)
					.putExtra("DATA", PersonalCenterActivity.class);
					tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac("item",intent));
					tm.startTabActivity(tm.getCurPosition());
				} else {
					// Otherwise the login screen opens with the task of returning to the personal
					// center. Third-party authorization for WeChat, WeChat Moments and Sina is
					// then deleted and the social login ended. The listeners are empty, so the
					// outcomes are ignored and finish does not wait for them.
					Intent intent  = new Intent(this, LoadOrRegister.class)
					.putExtra("ExtraHasBack", true)
					.putExtra("Extra", LoadOrRegister.TASK_TO_PERSONAL_CENTER);
					startActivity(intent);
					if (StaticConstant.mController != null) {
						StaticConstant.mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN,
								new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {

							}
						});
						StaticConstant.mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
								new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {

							}
						});
						StaticConstant.mController.deleteOauth(mContext, SHARE_MEDIA.SINA,
								new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {

							}
						});
						StaticConstant.mController.loginout(mContext, new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status, SocializeEntity entity) {

							}
						});
					}
					finish();
				}
			}
		} else if (view.getId() == R.id.my_collect) {
			intent = new Intent(this, MainCollectionActivity.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_collect));
			startActivity(intent);
		}else if (view.getId() == R.id.my_share) {
			skip.skipToListActivity(TypeConstant.SHARE, TypeConstant.ID_0,"", getString(R.string.my_share));

		}else if (view.getId() == R.id.my_book) {
			intent = new Intent(this, MainBookActivity.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_book));
			startActivity(intent);
		} 
		else if (view.getId() == R.id.my_message_address) {
			Skip skipDialog = new Skip(mContext);
			// The address list intent is built through Skip with the right button turned off and a
			// flag marking it as the user's own address list.
			Intent intent = skipDialog.getListIntent(TypeConstant.ADDRESS, TypeConstant.ID_0,"", mContext.getString(R.string.address)).putExtra("ExtraHasRight",false).putExtra("IS_MY_ADDRESS",true);
			startActivity(intent);
		}else if (view.getId() == R.id.my_lottery) {
			// Lottery, integral and coupon each open WebViewShow with a title and a fixed page
			// URL.
			intent = new Intent(this, WebViewShow.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_lottery));
			intent.putExtra("ExtraWebUrl", "http://modules.appserver.example/Score/ScoresAwardRule.do?Action=view");
			startActivity(intent);
		}else if (view.getId() == R.id.my_integral) {
			intent = new Intent(this, WebViewShow.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_integral));
			intent.putExtra("ExtraWebUrl", "http://modules.appserver.example/Score/Home.do?Action=login");
			startActivity(intent);
		}else if (view.getId() == R.id.my_coupon) {
			intent = new Intent(this, WebViewShow.class);
			intent.putExtra("ExtraTitle", getString(R.string.my_coupon));
			intent.putExtra("ExtraWebUrl", "http://modules.appserver.example/Score/ScoresUserVoucherHistory.do?Action=list");
			startActivity(intent);
		}
	}

	// Coming back from a started screen clears the stored login and returns to the login flow.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike logout, this path also clears passWord and leaves the cookies as they are.
		super.onActivityResult(requestCode, resultCode, data);
		AppShareData.userId = "";
		AppShareData.passWord = "";
		AppShareData.userinfobean = null;
		AppShareData.userlogo = null;
		if (TsouConfig.APP_CID.equals("1329")) {
			finish();
		} else if (TsouConfig.APP_CID.equals("205")) {
			StaticConstant.mTencent.logout(PersonalCenterActivity.this);
		} else {
			// This follows the same branching as logout, but the non-tab path uses
			// TASK_SPECIAL_PERSONAL and adds the changePassword flag.
			if (TsouConfig.HOME_HAS_BOTTOM_TAB&&!this.getIntent().getBooleanExtra("ExtraHasBack",	false)) {
				final TabManager tm = TabManager.instance();
				final Intent intent = new Intent(this,LoadOrRegister.class)
				.putExtra("Extra",LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS)
				.putExtra("DATA", PersonalCenterActivity.class);
				tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac("item",intent));
				tm.startTabActivity(tm.getCurPosition());
			} else {
				Intent intent  = new Intent(mContext,LoadOrRegister.class)
				.putExtra("Extra",LoadOrRegister.TASK_SPECIAL_PERSONAL).putExtra("ExtraHasBack", true);
				intent.putExtra("changePassword", true);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * The request result comes back directly as a String, so the call waits for the response.
	 * Non-empty text is treated as Base64 image data and decoded to a bitmap. A null or empty
	 * response gives the pic_person drawable. Any exception, such as bad Base64, is swallowed and
	 * leaves bitmap null.
	 */
	@SuppressLint("NewApi") private Bitmap getUserLogo(String uid){
		Bitmap bitmap = null;
			String url_head = NetworkConstant.sPortServe()+"User_Logo?id=";
			String loadImg = Protocol.getInstance(this).getHttpGep(url_head+uid);
			try {
				if (loadImg != null&&!loadImg.equals("")) {
					byte[] bs = Base64.decode(loadImg, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic_person);
				}
			} catch (Exception e) {
			}
		return bitmap;
	}

	/**
	 * Takes the uid to load; the parsed user goes into the outer result field rather than being
	 * returned, because the task's result type is Void.
	 */
	public class UserInfo extends AsyncTask<Void, Void, Void>{
		private String uid;
		public UserInfo(String uid) {
			this.uid = uid;
		}


		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
			try {
				// A null response makes isEmpty throw inside the try, where it is caught, so
				// result.t is left unchanged.
				String userData = Protocol.getInstance(PersonalCenterActivity.this).getJsonData(mServersPort.User_Json(uid));
				if (!userData.isEmpty() && !userData.equals("[]")) {
					// The TypeToken here is for a non-generic class, so Gson parses the response
					// as a single UserInfoBean object.
					Type listType = new TypeToken<UserInfoBean>() {
					}.getType();
					Gson gson = new Gson();
					PersonalCenterActivity.this.result.t = gson.fromJson(userData, listType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// If no user was parsed, nothing changes. nick and score are null-checked because
			// initView binds them only for one app id.
			UserInfoBean user = PersonalCenterActivity.this.result.t;
			if (user == null) {
				return;
			}
			// An empty or null name shows the placeholder text, as in initView.
			if (nick!=null) {
				if ("".equals(user.getRealname())||user.getRealname()==null) {
					nick.setText("用户名");
				}else {
					nick.setText(user.getRealname());
				}
			}
			if (score!=null) {
				// An empty or null score shows zero; otherwise the score string is appended after
				// the label.
				if ("".equals(user.getScore())||user.getScore()==null) {
					score.setText("积分：0");	
				}else {
					score.setText("积分："+user.getScore());
				}
			}

		}

	}
}
