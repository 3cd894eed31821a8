package tsou.lib.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

public class CallClient extends WebViewClient {
	private Context mContext;
	private final String AUTHO_CODE_FLAG = "oob?code";
	private ViewSwitcher mViewSwitcher;

	public CallClient(Context context) {
		super();
		this.mContext = context;
	}

	public CallClient(Context context, ViewSwitcher viewSwitcher) {
		this(context);
		this.mViewSwitcher = viewSwitcher;
	}

	// 证书错误时交给默认处理,取消加载
	@SuppressLint("NewApi")
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		String lowerUrl = url.toLowerCase();
		if (lowerUrl.startsWith("file://") || lowerUrl.startsWith("content://")) {
			((Activity) mContext).finish();
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The switch only moves off child 0, so later page loads or redirects do not move it
		// again.
		if (mViewSwitcher != null && mViewSwitcher.getDisplayedChild() == 0) {
			mViewSwitcher.showNext();
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.getCookie(url);
	}

	// tel: 和 intent: 链接交给系统处理,其余链接在当前 WebView 中加载
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		url.toLowerCase();
		Log.i("dong", "shouldOverrideUrlLoading url : " + url);
		// Once the system has the tel: or intent: link, the WebView does not load it.
		if (url != null && !"".equals(url)) {
			if (url.startsWith("tel:")) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mContext.startActivity(intent);
				return true;
			} else if (url.startsWith("intent:")) {
				try {
					Intent intent = new Intent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
					// The BROWSABLE category and the cleared component and selector make the
					// system pick a target from the intent's action and data, not from a component
					// named inside the link.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					mContext.startActivity(intent);
				} catch (Exception e) {
					// When parsing or starting fails, the url is loaded here instead.
					view.loadUrl(url);
					e.printStackTrace();
				}
				// Returns true on both paths, because the catch block has already loaded the url
				// itself.
				return true;
			}
		}
		// Every other url, including a null or empty one, is loaded here, and returning true keeps
		// the WebView from handling it a second time.
		view.loadUrl(url);
		return true;
	}

}
