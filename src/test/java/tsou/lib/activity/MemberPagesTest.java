/*
 * Covers personal-centre pages that this configuration hides. The points, lottery and coupon rows
 * open WebViewShow with a title and a Score module URL. With LOGIN_ANDROID_AND_WEB set, the points
 * page URL carries the user's login. With HAS_BOOK set, a company detail page books an option that
 * then lists under 我的预订. Tests that flip TsouConfig flags restore them in a finally block, and the
 * book helper fills and confirms the booking dialog.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.answer;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.list;
import static tsou.UserSteps.logInOnTab;
import static tsou.UserSteps.next;
import static tsou.UserSteps.openRow;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.registerAndLogIn;
import static tsou.UserSteps.row;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.text;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.config.TsouConfig;

/**
 * Points, lottery and coupon pages and bookings: this app's configuration hides their rows
 * in the personal centre, and the screens still do what their callers ask.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

	@Test
	public void hiddenScorePagesOpenTheirWebPage() throws Exception {
		// Logs in on the personal tab and returns the personal centre.
		PersonalCenterActivity centre = logInOnTab(launch(), "demo", "123456");
		// All four rows are checked as hidden; only the first three are opened, since the loop
		// runs over titles.length.
		int[] rows = { R.id.my_integral, R.id.my_lottery, R.id.my_coupon, R.id.my_book };
		for (int row : rows) {
			assertEquals(View.GONE, centre.findViewById(row).getVisibility());
		}
		String[] titles = { "我的积分", "幸运抽奖", "我的优惠券" };
		String[] pages = { "Home.do?Action=login", "ScoresAwardRule.do?Action=view",
				"ScoresUserVoucherHistory.do?Action=list" };
		for (int i = 0; i < titles.length; i++) {
			centre.findViewById(rows[i]).performClick();
			WebViewShow page = next(centre, WebViewShow.class);
			assertEquals(titles[i], text(page, R.id.main_title_tv));
			WebView web = (WebView) page.findViewById(R.id.weibo_wv);
			// Each page URL is the Score module base followed by that row's page.
			assertEquals("http://modules.appserver.example/Score/" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	/** With LOGIN_ANDROID_AND_WEB on, logging in also logs in the score pages, which open with the user's login. */
	@Test
	public void scorePagesOpenWithTheWebLogin() throws Exception {
		boolean both = TsouConfig.LOGIN_ANDROID_AND_WEB;
		TsouConfig.LOGIN_ANDROID_AND_WEB = true;
		try {
			PersonalCenterActivity centre = registerAndLogIn(launch(), "web8user", "pass&word");
			// After login, the first stored cookie must be JSESSIONID.
			assertEquals("JSESSIONID", AppShareData.cookies.get(0).getName());
			CookieSyncManager.createInstance(centre); // a phone's WebView does this when it is made
			centre.findViewById(R.id.my_integral).performClick();
			WebView web = (WebView) next(centre, WebViewShow.class).findViewById(R.id.weibo_wv);
			// The password pass&word appears as pass%26word, so its & does not split the query;
			// softid is the app's APP_CID.
			assertEquals("http://modules.appserver.example/Score/Home.do?Action=login&username=web8user&password=pass%26word"
					+ "&softid=" + TsouConfig.APP_CID, shadowOf(web).getLastLoadedUrl());
		} finally {
			TsouConfig.LOGIN_ANDROID_AND_WEB = both;
		}
	}

	/** With HAS_BOOK on, a company's detail page books the ticked options; the booking shows under 我的预订. */
	@Test
	public void bookingFromADetailPageShowsUnderMyBookings() throws Exception {
		boolean hasBook = TsouConfig.HAS_BOOK;
		TsouConfig.HAS_BOOK = true;
		try {
			MainTabhostActivity host = launch();
			PersonalCenterActivity centre = registerAndLogIn(host, "book7user", "secret7");
			centre.findViewById(R.id.my_book).performClick();
			final MainBookActivity empty = next(centre, MainBookActivity.class);
			// Before any booking, the list shows 您还没有预订.
			AppHost.waitUntil(() -> "您还没有预订".equals(text(empty, R.id.book_help)));

			Activity home = tapTab(host, UserSteps.HOME, MainHomeActivity.class);
			final Activity detail = openRow(openTile(home, "企业黄页"), "孟府大酒店");
			AppHost.waitUntil(() -> detail.findViewById(R.id.btn_book).getVisibility() == View.VISIBLE);
			book(detail, "王五", "13900000003");
			waitToast("预订成功！");
			book(detail, "王五", "13900000003");
			// A second booking with the same name and phone is turned down with 不能重复预订.
			waitToast("不能重复预订");

			centre = tapTab(host, UserSteps.PERSONAL, PersonalCenterActivity.class);
			centre.findViewById(R.id.my_book).performClick();
			MainBookActivity bookings = next(centre, MainBookActivity.class);
			final ListView list = list(bookings);
			// The adapter count includes footer views, so one booking means 1 plus the footer
			// count.
			AppHost.waitUntil(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
			// The row shows the company, the name and phone joined by two spaces, and the ticked
			// option.
			assertTrue(AppHost.texts(row(list, 0)).containsAll(Arrays.asList("孟府大酒店", "王五  13900000003", "到店咨询")));
			assertEquals("我的预订", text(bookings, R.id.main_title_tv));
		} finally {
			TsouConfig.HAS_BOOK = hasBook;
		}
	}

	/** Taps 预订, ticks the first option, types name and phone and confirms. */
	private static void book(Activity detail, String name, String tel) throws Exception {
		detail.findViewById(R.id.btn_book).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first checkbox in book_options must be 到店咨询 before it is ticked.
		CheckBox first = (CheckBox) ((ViewGroup) dialog.findViewById(R.id.book_options)).getChildAt(0);
		assertEquals("到店咨询", first.getText().toString());
		first.setChecked(true);
		((EditText) dialog.findViewById(R.id.book_name)).setText(name);
		((EditText) dialog.findViewById(R.id.book_tel)).setText(tel);
		// The positive button confirms the booking with the typed name and phone.
		answer(AlertDialog.BUTTON_POSITIVE);
	}
}
