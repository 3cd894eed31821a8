package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/**
 * J31 points, lottery and coupon pages and J32 bookings: this app's configuration hides their rows
 * in the personal centre, and the screens still do what their callers ask.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppShareData.userId = "";
	}

	@Test
	public void hiddenScorePagesOpenTheirWebPage() throws Exception {
		PersonalCenterActivity centre = PersonalTab.logIn(PersonalTab.startApp(), "demo", "123456");
		int[] rows = { R.id.my_integral, R.id.my_lottery, R.id.my_coupon, R.id.my_book };
		for (int row : rows) {
			assertEquals(View.GONE, centre.findViewById(row).getVisibility());
		}
		String[] titles = { "我的积分", "幸运抽奖", "我的优惠券" };
		String[] pages = { "Home.do?Action=login", "ScoresAwardRule.do?Action=view",
				"ScoresUserVoucherHistory.do?Action=list" };
		for (int i = 0; i < titles.length; i++) {
			centre.findViewById(rows[i]).performClick();
			WebViewShow page = PersonalTab.follow(centre, WebViewShow.class);
			assertEquals(titles[i], PersonalTab.text(page, R.id.main_title_tv));
			WebView web = (WebView) page.findViewById(R.id.weibo_wv);
			assertEquals("http://modules.appserver.example/Score/" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void bookingsListTheUsersBookings() throws Exception {
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(PersonalTab.startApp(), "book7user", "secret7");
		Intent intent = new Intent(centre, MainBookActivity.class).putExtra("ExtraTitle", "我的预订");
		final MainBookActivity empty = Robolectric.buildActivity(MainBookActivity.class, intent).setup().get();
		AppHost.waitUntil(() -> "您还没有预订".equals(PersonalTab.text(empty, R.id.book_help)));

		assertEquals("1", ProfileAndPasswordTest.get("http://appserver.example/MobiSoft/Book_Add?uid="
				+ AppShareData.userId + "&name=" + URLEncoder.encode("王五", "UTF-8") + "&tel=13900000003&infoid=4001&chid=104&options=1,2"));
		MainBookActivity bookings = Robolectric.buildActivity(MainBookActivity.class, intent).setup().get();
		final ListView list = (ListView) bookings.findViewById(R.id.xListView);
		AppHost.waitUntil(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppHost.texts(row).containsAll(Arrays.asList("王五  13900000003", "到店咨询，电话回访")));
		assertEquals("我的预订", PersonalTab.text(bookings, R.id.main_title_tv));
	}
}
