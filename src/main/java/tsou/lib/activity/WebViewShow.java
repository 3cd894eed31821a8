/*
 * Shows a web page in a WebView, with the URL and title taken from the launching intent and the
 * WebView's storage, cache, geolocation and JavaScript options switched on. For a fixed set of
 * module pages, when app and web share one account, the app's stored cookies and saved credentials
 * are pushed into the WebView before loading. If no cookies exist yet, a login screen opens first
 * and the page loads from onActivityResult. A WebChromeClient moves fullscreen custom views into a
 * separate container and shows JavaScript dialogs as native dialogs, while reflection helpers skip
 * any method the running platform lacks.
 */
package tsou.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.cookie.Cookie;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouActivity;
import tsou.lib.common.CallClient;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Utils;

public class WebViewShow extends TsouActivity {
	/**
	 * Request code for the login screen; onActivityResult matches it to decide whether to push
	 * cookies and load or to close.
	 */
	public final static int REQUESTCODE = 10000;

	private WebView mWebView;
	private String mUrl;
	private String title;
	private WebChromeClient mWebChromeClient;

	/**
	 * Non-null only while a page's fullscreen custom view sits in mCustomViewContainer; it doubles
	 * as the "fullscreen is showing" flag.
	 */
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	/**
	 * Kept as Object so the hide notification can be sent reflectively through invokeVoidMethod.
	 */
	private Object mCustomViewCallback;
	private RelativeLayout mWeiboBrowserLayout;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Utils.setWindowHardWareAccelerated(this);
		setContentView(R.layout.weibo_xml);

		// The URL must be read before initView, because initView decides how to load it.
		mUrl = getIntent().getStringExtra("ExtraWebUrl");

		initView();

		mTitle = getIntent().getStringExtra("ExtraTitle");
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText("详情");
		} else {
			mMainTitleView.setText(mTitle);
		}

	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.weibo_wv);
		mWeiboBrowserLayout = (RelativeLayout) findViewById(R.id.ly_weibo_browser);
		mCustomViewContainer = (FrameLayout) findViewById(R.id.ly_video_container);
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));

		initWebViewSettings(mWebView);

		// Only this one page keeps pinch zoom, with the on-screen buttons hidden. Every other page
		// turns built-in zoom off again, overriding what initWebViewSettings just enabled, so this
		// block must stay after that call.
		if ("http://m.wsq.qq.com/".equals(mUrl)) {
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.setInitialScale(-2);
			mWebView.getSettings().setBuiltInZoomControls(true);
		} else {
			mWebView.getSettings().setBuiltInZoomControls(false);
		}

		mWebView.setWebViewClient(new CallClient(this));

		// 判断是否是tsou版 是否webview和android端使用同一个账户
		if (TsouConfig.LOGIN_ANDROID_AND_WEB) {
			// Three outcomes: cookies already present means inject them and load; a listed page
			// without cookies means open the login screen and load later in onActivityResult; any
			// other URL loads directly.
			if (AppShareData.cookies != null
					&& HelpClass.isEqual(mUrl,
							"http://modules.appserver.example/Score/ScoresUserVoucherHistory.do?Action=list",
							"http://modules.appserver.example/Score/Home.do?Action=login",
							"http://modules.appserver.example/Score/ScoresAwardRule.do?Action=view",
							"http://modules.appserver.example/Score/ScoresExchange.do?Action=view",
							"http://modules.appserver.example/Apply/Form.do?Action=list")) {
				UrlPushCookie();
			} else if (HelpClass.isEqual(mUrl,
					"http://modules.appserver.example/Score/ScoresUserVoucherHistory.do?Action=list",
					"http://modules.appserver.example/Score/Home.do?Action=login",
					"http://modules.appserver.example/Score/ScoresAwardRule.do?Action=view",
					"http://modules.appserver.example/Score/ScoresExchange.do?Action=view",
					"http://modules.appserver.example/Apply/Form.do?Action=list")) {
				startActivityForResult(new Intent(this, LoadOrRegister.class)
						.putExtra("ExtraHasBack", true), REQUESTCODE);
			} else {
				mWebView.loadUrl(mUrl);
				mWebView.requestFocus();
			}
		} else {
			mWebView.loadUrl(mUrl);
			mWebView.requestFocus();
		}

		/**
		 * JS弹框事件
		 */
		mWebChromeClient = new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second custom view while one is already shown is refused at once by telling
				// its callback it is hidden.
				if (mCustomView != null) {

					invokeVoidMethod(callback, "onCustomViewHidden");

				} else {
					FrameLayout.LayoutParams customViewParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT,
							Gravity.CENTER);
					mCustomViewContainer.addView(view, customViewParams);
					mCustomView = view;
					mCustomViewCallback = callback;
					// Hides the browser layout and the status bar so the custom view fills the
					// screen; onHideCustomView restores both in reverse.
					mWeiboBrowserLayout.setVisibility(View.GONE);
					setStatusBarVisibility(false);
					mCustomViewContainer.setVisibility(View.VISIBLE);
					mCustomViewContainer.bringToFront();
				}
			}

			@Override
			public void onHideCustomView() {
				if (mCustomView != null) {

					mCustomView.setVisibility(View.GONE);
					mCustomViewContainer.removeView(mCustomView);
					mCustomView = null;
					mCustomViewContainer.setVisibility(View.GONE);

					// The stored callback is notified only after the view is removed and the
					// container hidden, so the page sees the exit after the layout is back.
					invokeVoidMethod(mCustomViewCallback, "onCustomViewHidden");

					setStatusBarVisibility(true);
					mWeiboBrowserLayout.setVisibility(View.VISIBLE);
				}

			}

			// 允许网页获取地理位置
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Grants location to every origin without asking; the final false means the grant
				// is not remembered.
				callback.invoke(origin, true, false);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Returning true tells the WebView the dialog is handled here, and the page's
				// script waits until alertDialog confirms or cancels the result.
				alertDialog(message, result);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				alertDialog(message, result);
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					final String defaultValue, final JsPromptResult result) {
				// Prompts use the same OK/Cancel dialog, which shows the message but offers no
				// text field to enter a value.
				alertDialog(message, result);
				return true;
			}
		};
		mWebView.setWebChromeClient(mWebChromeClient);
	}

	/**
	 * left点击事件.
	 */
	@Override
	protected void leftViewClick() {
		this.finish();
	}

	/**
	 * 返回键监听事件.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity on key down and key up alike, so it never navigates back
		// through the WebView's history.
		if (event.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	public Object invokeMethod(Object ownerObj, String methodName, Object[] args)
			throws Exception {
		Class<?> ownerType = ownerObj.getClass();
		// Parameter types come from the runtime class of each argument. A Boolean argument
		// therefore looks up a Boolean parameter, not boolean, and a null argument throws before
		// any lookup.
		Class<?>[] argsClass = new Class[args.length];
		for (int i = 0, j = args.length; i < j; i++) {
			argsClass[i] = args[i].getClass();
		}
		Method method = ownerType.getMethod(methodName, argsClass);
		return method.invoke(ownerObj, args);
	}

	private void setStatusBarVisibility(boolean visible) {
		// The mask is always FLAG_FULLSCREEN, so the value decides whether the bit is set or
		// cleared. visible=false sets FLAG_FULLSCREEN and hides the bar; visible=true passes 0 and
		// clears it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public interface CustomViewCallback {
		public void onCustomViewHidden();
	}

	public void UrlPushCookie() {
		List<Cookie> cookies = AppShareData.cookies;
		String cookieStr = "";
		for (Cookie cookie : cookies) {
			// Joins every cookie as name=value; so cookies a=1 and b=2 give "a=1;b=2;".
			cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
		}
		MyPreference mPreference = new MyPreference(mContext);
		// 设置为手机发送的user-agent
		if (HelpClass.isEqual(mUrl, "http://modules.appserver.example/Apply/Form.do?Action=list")) {
			mWebView.getSettings().setUserAgentString(
					"appvendor.example;android" + android.os.Build.VERSION.RELEASE + ";"
							+ android.os.Build.USER + android.os.Build.MODEL);
		}
		// Appends with "&", relying on mUrl already having a query string, as all listed pages do.
		// mUrl is changed in place, so each call appends these parameters again.
		mUrl += "&username=" + Uri.encode(mPreference.userName) + "&password="
				+ Uri.encode(mPreference.passWord) + "&softid=" + TsouConfig.APP_CID;

		CookieManager cookieManager = CookieManager.getInstance();

		// Old cookies are cleared before the app's cookies are set for the amended URL. Syncing
		// before loadUrl lets the first request carry them.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(mUrl, cookieStr);

		CookieSyncManager.getInstance().sync();
		mWebView.loadUrl(mUrl);
		mWebView.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown; its download listener is
		// dropped first.
		clearWebView(mWebView);
	}

	// 销毁webview
	private void clearWebView(WebView webView) {
		if (webView != null) {
			webView.setDownloadListener(null);
			webView.destroy();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mCustomView != null) {
			// Leaves fullscreen before pausing, through the chrome client's public
			// onHideCustomView.
			invokeVoidMethod(mWebChromeClient, "onHideCustomView");
		}
		if (mWebView != null) {
			// pauseTimers pauses timers for all WebViews in the process, so onResume must call
			// resumeTimers to restart them.
			mWebView.pauseTimers();
			invokeVoidMethod(mWebView, "onPause");
		}
	};

	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			invokeVoidMethod(mWebView, "onResume");
			mWebView.resumeTimers();
		}
	};

	private void alertDialog(String message, final JsResult result) {
		// setCancelable(false) makes Back or an outside tap unable to close the dialog. The
		// JsResult is therefore always answered by exactly one of the two buttons.
		new AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
								dialog.dismiss();
							}
						}).setCancelable(false).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome closes the activity, including a return from login that still left no
		// cookies.
		if (REQUESTCODE == requestCode && AppShareData.cookies != null) {
			UrlPushCookie();
		} else {
			finish();
		}

	}

	/**
	 * 初始化配置WebView
	 * 
	 * @param webView
	 */
	private void initWebViewSettings(WebView webView) {
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocusFromTouch();// 支持获取手势焦点，输入用户名、密码或其他
		webView.getSettings().setSupportZoom(true);// 启用缩放机制
		// Built-in zoom is enabled here so the zoom setting takes effect. initView later decides
		// per URL whether it stays on.
		webView.getSettings().setBuiltInZoomControls(true);// 必须要加，不然后面设置无效

		// 设置可以访问文件
		webView.getSettings().setAllowFileAccess(true);
		// 设置使用宽视口
		webView.getSettings().setUseWideViewPort(true);
		// These setters go through reflection, so one the running platform lacks is silently
		// skipped instead of failing.
		invokeVoidMethod(webView.getSettings(), "setLoadWithOverviewMode", true);
		invokeVoidMethod(webView.getSettings(), "setDisplayZoomControls", false);
		invokeVoidMethod(webView.getSettings(), "setPluginsEnabled", true);
		invokeVoidMethod(webView.getSettings(), "setJavaScriptEnabled", true);

		// The app's private files directory is shared as the path for the database, geolocation
		// and app cache stores below.
		String dir = this.getFilesDir().getAbsolutePath();

		// 启用数据库
		invokeVoidMethod(webView.getSettings(), "setDatabaseEnabled", true);
		// 设置数据库路径
		invokeMethod(webView.getSettings(), "setDatabasePath",
				new Class<?>[] { String.class }, new Object[] { dir });
		// 开启DOM storage API 功能
		invokeVoidMethod(webView.getSettings(), "setDomStorageEnabled", true);
		// 启用地理定位
		invokeVoidMethod(webView.getSettings(), "setGeolocationEnabled", true);
		// 设置定位的数据库路径
		invokeMethod(webView.getSettings(), "setGeolocationDatabasePath",
				new Class<?>[] { String.class }, new Object[] { dir });

		invokeVoidMethod(webView.getSettings(), "setAppCacheEnabled", true);
		// 设置application caches缓存目录
		invokeMethod(webView.getSettings(), "setAppCachePath",
				new Class<?>[] { String.class }, new Object[] { dir });

		// 设置缓存模式, 一共有四种模式，LOAD_DEFAULT、LOAD_NORMAL、LOAD_CACHE_ONLY、LOAD_NO_CACHE
		// 默认值是LOAD_DEFAULT(该模式使用带缓存的网络请求，未取到缓存或缓存过期则发起网络端请求获取)
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		// initView creates mWebChromeClient only after this method returns and sets it again, so
		// that later call is the one that matters.
		webView.setWebChromeClient(mWebChromeClient);
	}

	/**
	 * call java method just like javascript
	 */
	public Object invokeMethod(Object ownerObj, String methodName,
			Class<?>[] parameterTypes, Object[] params) {
		// Returns the invoked method's result. It also returns null for void methods and for any
		// reflective failure, which is only printed.
		try {
			Class<?> ownerType = ownerObj.getClass();

			Method method = ownerType.getMethod(methodName, parameterTypes);
			return method.invoke(ownerObj, params);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void invokeVoidMethod(Object ownerObj, String methodName) {
		try {
			// getMethod finds public methods only, including inherited ones; a missing method or a
			// throwing call is swallowed without a trace.
			Method method = ownerObj.getClass().getMethod(methodName);
			method.invoke(ownerObj);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	private void invokeVoidMethod(Object ownerObj, String methodName,
			boolean param) {
		try {

			// Looks up a primitive boolean parameter, which matches WebSettings setters such as
			// setJavaScriptEnabled(boolean).
			Method method = ownerObj.getClass().getMethod(methodName,
					boolean.class);
			method.invoke(ownerObj, param);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * 反射调用webView的removeJavascriptInterface隐藏方法 如果我们用高版本的sdk编译了程序，则可以直接调用
	 * 
	 * @param webView
	 * @param string
	 */
	public static void removeJavascriptInterface(WebView webView, String string) {
		try {
			// getDeclaredMethod searches WebView itself, not its superclasses. Any failure,
			// including a null webView, is caught and printed.
			Method removeMethod = WebView.class.getDeclaredMethod(
					"removeJavascriptInterface", String.class);
			removeMethod.invoke(webView, string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
