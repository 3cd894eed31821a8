package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.list;
import static tsou.UserSteps.logInOnTab;
import static tsou.UserSteps.next;
import static tsou.UserSteps.registerAndLogIn;
import static tsou.UserSteps.row;
import static tsou.UserSteps.server;
import static tsou.UserSteps.show;
import static tsou.UserSteps.text;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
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

	@Test
	public void hiddenScorePagesOpenTheirWebPage() throws Exception {
		PersonalCenterActivity centre = logInOnTab(launch(), "demo", "123456");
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
			assertEquals("http://modules.appserver.example/Score/" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void bookingsListTheUsersBookings() throws Exception {
		PersonalCenterActivity centre = registerAndLogIn(launch(), "book7user", "secret7");
		Intent intent = new Intent(centre, MainBookActivity.class).putExtra("ExtraTitle", "我的预订");
		final MainBookActivity empty = show(MainBookActivity.class, intent);
		AppHost.waitUntil(() -> "您还没有预订".equals(text(empty, R.id.book_help)));

		assertEquals("1", server("Book_Add?uid=" + AppShareData.userId
				+ "&name=王五&tel=13900000003&infoid=4001&chid=104&options=1,2"));
		MainBookActivity bookings = show(MainBookActivity.class, intent);
		final ListView list = list(bookings);
		AppHost.waitUntil(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
		View row = row(list, 0);
		assertTrue(AppHost.texts(row).containsAll(Arrays.asList("王五  13900000003", "到店咨询，电话回访")));
		assertEquals("我的预订", text(bookings, R.id.main_title_tv));
	}
}
