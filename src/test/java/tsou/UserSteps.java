package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.util.TabManager;
import tsou.widget.ADLayout;
import tsou.widget.XImageView;

/**
 * What a user does with the app, as test steps: start it, tap tabs, tiles, rows and buttons, type,
 * read and answer dialogs, log in and register; and the test's own calls to the content server.
 */
public final class UserSteps {

	/** The positions of this app's bottom tabs. */
	public static final int HOME = 0, SEARCH = 1, PERSONAL = 2, MAP = 3, MORE = 4;

	/** The screens the steps opened since the last launch, to pause and stop them when the user leaves them. */
	private static final Map<Activity, ActivityController<?>> shown = new HashMap<>();
	private static int users;

	private UserSteps() {
	}

	/** A phone on WiFi, where the app always asks the server instead of its list cache. */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Launches the app from AppStart; returns the tab host once Home shows its tiles and its banner has
	 * its adverts (or has hidden), so that no advert load of the launch is left to answer later.
	 */
	public static MainTabhostActivity launch() throws Exception {
		AppHost.start();
		shown.clear();
		final AppStart start = show(AppStart.class, null);
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		final MainTabhostActivity host = next(start, MainTabhostActivity.class);
		AppHost.waitUntil(() -> {
			Activity home = current(host);
			ADLayout banner = find(home, ADLayout.class);
			return tile(home, "新闻资讯") != null && (banner == null || banner.getVisibility() == View.GONE
					|| ((Gallery) banner.findViewById(R.id.ad_gallery)).getCount() > 0);
		});
		return host;
	}

	/** The screen the tab host shows now. */
	public static Activity current(MainTabhostActivity host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the bottom tab at that position; returns its screen once it shows one of that class. */
	public static <T extends Activity> T tapTab(final MainTabhostActivity host, final int position,
			final Class<T> screen) throws Exception {
		((RadioGroup) host.findViewById(R.id.buttom_radioGroup)).getChildAt(position).performClick();
		AppHost.waitUntil(() -> TabManager.instance().getCurPosition() == position && screen.isInstance(current(host)));
		return screen.cast(current(host));
	}

	/** Opens the screen of the intent as the phone does: created, started, resumed and shown. */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		shown.put(screen.get(), screen);
		return screen.get();
	}

	/** The user goes on from the screen: it is paused and stopped. */
	public static void leave(Activity screen) {
		shown.get(screen).pause().stop();
	}

	/** Opens the screen the activity started last, which must be of the class expected. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return show(expected, intent);
	}

	/** Opens the screen the activity started last, whatever its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		String started = shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
		return next(from, (Class<T>) Class.forName(started));
	}

	/** The home tile tagged with the channel of that title. */
	public static View tile(Activity home, final String title) {
		return find(home.getWindow().getDecorView(), view -> view instanceof XImageView
				&& view.getTag() instanceof ChannelBean && title.equals(((ChannelBean) view.getTag()).getTitle()));
	}

	/** Taps the home tile of that channel; returns its list screen once it has loaded. */
	public static TsouListActivity openTile(Activity home, String title) throws Exception {
		tile(home, title).performClick();
		return awaitList(next(home, TsouListActivity.class));
	}

	/** Launches the app and opens the channel of that home tile. */
	public static TsouListActivity openTile(String title) throws Exception {
		return openTile(current(launch()), title);
	}

	/** Waits until the list screen shows its first rows or, with none, its help text (empty, failed). */
	public static <T extends Activity> T awaitList(final T screen) throws Exception {
		AppHost.waitUntil(() -> list(screen) != null && entries(list(screen)) > 0
				|| screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return screen;
	}

	/** The first list of the screen. */
	public static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.xListView);
	}

	/** The adapter of the items of the screen's list. */
	public static TsouAdapter<?> adapter(Activity screen) {
		return (TsouAdapter<?>) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
	}

	/** How many items the list shows, headers and footers left out. */
	public static int entries(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The titles of the items the list holds, in order. */
	public static List<String> titles(TsouAdapter<?> adapter) {
		List<String> titles = new ArrayList<String>();
		for (TsouBean bean : adapter.getList()) {
			titles.add(bean.getTitle());
		}
		return titles;
	}

	/** Where the screen's list holds the item with that title. */
	public static int indexOf(Activity screen, String title) {
		int index = titles(adapter(screen)).indexOf(title);
		assertTrue("no row " + title, index >= 0);
		return index;
	}

	/** Where the screen's list holds the comment with that text, -1 while it has none. */
	public static int commentRow(Activity screen, String content) {
		ListView list = list(screen);
		for (int i = 0; i < entries(list); i++) {
			if (content.equals(((MyCommentsBean) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/** The shown row of the index-th item (below the headers), the list laid out tall enough to show its rows. */
	public static View row(ListView list, int index) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	/** The shown row of the item with that title. */
	public static View row(Activity screen, String title) {
		return row(list(screen), indexOf(screen, title));
	}

	/** Taps the row of the index-th item: the row's own click, if it has one, or else the list's. */
	public static void tapRow(ListView list, int index) {
		View row = row(list, index);
		int at = list.getHeaderViewsCount() + index;
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, at, list.getItemIdAtPosition(at));
		}
	}

	/** Taps the row of the item with that title and opens the screen it asks for. */
	public static <T extends Activity> T openRow(Activity screen, String title) throws Exception {
		tapRow(list(screen), indexOf(screen, title));
		return next(screen);
	}

	/** Long-presses the row of the index-th item. */
	public static void longPress(ListView list, int index) {
		row(list, index).performLongClick();
	}

	/** Taps the advert the banner shows. */
	public static void tapBanner(Gallery gallery) {
		int position = gallery.getSelectedItemPosition();
		gallery.performItemClick(gallery.getSelectedView(), position, gallery.getItemIdAtPosition(position));
	}

	/** Types the text into the field of the screen. */
	public static void type(Activity screen, int id, CharSequence text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the screen's view of that id. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts the screen shows. */
	public static List<String> texts(Activity screen) {
		return AppHost.texts(screen.getWindow().getDecorView());
	}

	/** Waits until the screen shows all these texts. */
	public static void waitFor(final Activity screen, final String... texts) throws Exception {
		AppHost.waitUntil(() -> texts(screen).containsAll(Arrays.asList(texts)));
	}

	/** Waits for a toast with this text. */
	public static void waitToast(final String text) throws Exception {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The demo user (张三, who has an avatar) comments on the item through the server; returns the comment. */
	public static String demoComment(String type, String id, String text) throws Exception {
		String comment = text + System.nanoTime();
		server("DisAll_Add", "obj.type=" + type + "&obj.linkid=" + id + "&obj.title=&obj.uid=501&obj.cid=2694&obj.score=0"
				+ "&obj.logo=0.gif&obj.content=" + comment);
		return comment;
	}

	/** Taps the comments of the detail page; returns the comment screen once it shows the comment. */
	public static <T extends Activity> T openComments(Activity detail, final String comment) throws Exception {
		detail.findViewById(R.id.frame_show_comments).performClick();
		final T comments = next(detail);
		AppHost.waitUntil(() -> commentRow(comments, comment) >= 0);
		return comments;
	}

	/** Types the comment into the screen's comment box and taps Send. */
	public static void sendComment(Activity screen, CharSequence text) {
		type(screen, R.id.et_comments, text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	/** Answers the dialog on show (a question or prompt, not a progress one) with that button; returns what it said. */
	public static String answer(int button) throws Exception {
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** The message of the prompt on show, which the user then closes with its OK button. */
	public static String prompt() throws Exception {
		return answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Types name and password into the login screen and taps Login. */
	public static void typeLogin(Activity login, String name, String password) {
		type(login, R.id.load_userName_edit, name);
		type(login, R.id.load_userPw_edit, password);
		login.findViewById(R.id.userload_login).performClick();
	}

	/** Logs in on the login screen the activity has opened, which then closes; returns the user's id. */
	public static String logInWhenAsked(Activity from, String name, String password) throws Exception {
		final LoadOrRegister login = next(from, LoadOrRegister.class);
		typeLogin(login, name, password);
		AppHost.waitUntil(() -> login.isFinishing());
		return AppShareData.userId;
	}

	/** Registers a new user on the server and logs in with it on the login screen the activity has opened. */
	public static String logInNew(Activity from) throws Exception {
		String name = "d6user" + (++users) + "x" + System.currentTimeMillis() % 100000;
		server("User_Reg?obj.username=" + name + "&obj.password=pw6&obj.phone=1&obj.email=a@b.cn&obj.cid=2694");
		return logInWhenAsked(from, name, "pw6");
	}

	/** Logs in from the Personal tab's login screen; returns the personal centre the tab then shows. */
	public static PersonalCenterActivity logInOnTab(final MainTabhostActivity host, String name, String password)
			throws Exception {
		typeLogin(tapTab(host, PERSONAL, LoadOrRegister.class), name, password);
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
		return (PersonalCenterActivity) current(host);
	}

	/** Fills in the register view of the login screen. */
	public static void fillRegister(Activity page, String name, String password, String again, String email,
			String phone, boolean agree) {
		type(page, R.id.register_userName_edit, name);
		type(page, R.id.register_pw_edit, password);
		type(page, R.id.register_pwAgain_edit, again);
		type(page, R.id.register_userEmail_edit, email);
		type(page, R.id.register_phoneNum_edit, phone);
		((CheckBox) page.findViewById(R.id.auto_agree)).setChecked(agree);
	}

	/** Registers on the login screen (terms ticked); waits until it is back on login with the name filled in. */
	public static void register(final LoadOrRegister page, final String name, String password, String email)
			throws Exception {
		page.findViewById(R.id.main_right_btn).performClick();
		fillRegister(page, name, password, password, email, "", true);
		page.findViewById(R.id.register_btn).performClick();
		AppHost.waitUntil(() -> name.equals(text(page, R.id.load_userName_edit)));
	}

	/** Registers a new account and logs in with it, from the Personal tab. */
	public static PersonalCenterActivity registerAndLogIn(MainTabhostActivity host, String name, String password)
			throws Exception {
		register(tapTab(host, PERSONAL, LoadOrRegister.class), name, password, name + "@example.com");
		return logInOnTab(host, name, password);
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

	/** Sends a GET to the content server (characters a URL may not hold are escaped); returns its reply. */
	public static String server(String path) throws Exception {
		return server(path, null);
	}

	/** Sends a GET or, with form fields (name=value&..., values as they are), a POST to the content server. */
	public static String server(String path, String form) throws Exception {
		URL url = new URL(new URI("http://appserver.example/MobiSoft/" + path).toASCIIString());
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		if (form != null) {
			StringBuilder body = new StringBuilder();
			for (String field : form.split("&")) {
				String[] kv = field.split("=", 2);
				body.append(body.length() == 0 ? "" : "&").append(kv[0]).append('=')
						.append(URLEncoder.encode(kv[1], "UTF-8"));
			}
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first view of that class the screen holds. */
	public static <T> T find(Activity screen, Class<T> type) {
		return type.cast(find(screen.getWindow().getDecorView(), type::isInstance));
	}

	private static View find(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
