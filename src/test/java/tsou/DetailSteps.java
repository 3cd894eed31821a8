package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.ChannelBean;
import tsou.widget.XImageView;
import tsou.widget.XListView;

/**
 * What a user does on the way to a detail page, for the tests of the detail, comment, favourite and
 * share jobs: start the app, tap a home tile, open what the app asks for, log in when asked.
 */
public final class DetailSteps {

	private static int users;

	private DetailSteps() {
	}

	/** A phone on WiFi, where the app always asks the server instead of its list cache; no one logged in. */
	public static void freshStart() throws Exception {
		AppHost.start();
		AppShareData.userId = "";
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the app and returns the Home tab's screen once the channels have loaded. */
	public static Activity home() throws Exception {
		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		MainTabhostActivity host = Robolectric
				.buildActivity(MainTabhostActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		AppHost.waitUntil(() -> AppShareData.channelList != null && !AppShareData.channelList.isEmpty());
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Starts the app, taps the home tile of the channel and opens its list, once it has rows. */
	public static Activity openChannel(String title) throws Exception {
		return openChannel(home(), title);
	}

	/** Taps the home tile of the channel and opens its list, once it has rows. */
	public static Activity openChannel(Activity home, String title) throws Exception {
		tile(home.getWindow().getDecorView(), title).performClick();
		final Activity list = open(home);
		AppHost.waitUntil(() -> list(list) != null && list(list).getAdapter() != null
				&& list(list).getAdapter().getCount() > 2);
		return list;
	}

	/** Builds the activity the given one has just started. */
	public static <T extends Activity> T open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the row of the screen's list that shows the item with that title and opens what it asks for. */
	public static <T extends Activity> T tapRow(Activity list, String title) throws Exception {
		XListView view = list(list);
		view.performItemClick(null, view.getHeaderViewsCount() + indexOf(list, title), 0);
		return open(list);
	}

	/** Where the screen's list holds the item with that title. */
	public static int indexOf(Activity list, String title) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(list).getAdapter();
		List<?> items = ((TsouAdapter<?>) adapter.getWrappedAdapter()).getList();
		for (int i = 0; i < items.size(); i++) {
			if (title.equals(((TsouBean) items.get(i)).getTitle())) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The list position (headers counted) of the comment with that text, -1 when the list has none. */
	public static int commentRow(Activity activity, String content) {
		XListView view = list(activity);
		for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
			if (content.equals(((MyCommentsBean) view.getAdapter().getItem(i)).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** The message of the prompt dialog the screen shows now. */
	public static String prompt(Activity activity) {
		activity.getFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
		return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
	}

	/** The first list of the screen. */
	public static XListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), XListView.class);
	}

	/**
	 * Takes the login screen that the activity has opened, registers a new user on the server and
	 * logs in with it there; returns the user's id.
	 */
	public static String login(Activity from) throws Exception {
		String name = "d6user" + (++users) + "x" + System.currentTimeMillis() % 100000;
		server("User_Reg?obj.username=" + name + "&obj.password=pw6&obj.phone=1&obj.email=a@b.cn&obj.cid=2694", null);
		final LoadOrRegister login = open(from);
		((EditText) login.findViewById(R.id.load_userName_edit)).setText(name);
		((EditText) login.findViewById(R.id.load_userPw_edit)).setText("pw6");
		login.findViewById(R.id.userload_login).performClick();
		AppHost.waitUntil(() -> login.isFinishing());
		return AppShareData.userId;
	}

	/**
	 * Calls a method of an object the web view lends to its page, as the page's script does; like a
	 * phone's web view for an app above API 16, it reaches only methods marked @JavascriptInterface.
	 */
	public static void callFromPage(WebView web, String object, String method, int arg) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(object);
		Method m = bridge.getClass().getMethod(method, int.class);
		if (!m.isAnnotationPresent(JavascriptInterface.class)) {
			throw new AssertionError(object + "." + method + " is not reachable from the page");
		}
		m.setAccessible(true);
		m.invoke(bridge, arg);
	}

	/** Sends a GET (or, with a form, a POST) to the content server; returns its reply. */
	public static String server(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://appserver.example/MobiSoft/" + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View tile(View view, String title) {
		if (view instanceof XImageView && view.getTag() instanceof ChannelBean
				&& title.equals(((ChannelBean) view.getTag()).getTitle())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = tile(group.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
