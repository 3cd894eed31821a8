/*
 * Robolectric tests that walk a user through detail pages with UserSteps helpers: open a tile and
 * then a row, tap an action, log in when the app asks, and check the toast, the intent the
 * activity starts, and what the test server then reports through server(...). Favourite and share
 * both need a user, so each of those tests taps once to reach login, logs in a new user with
 * logInNew, and then taps again. The supply/demand test checks the publisher and contact shown and
 * what the call row does with and without a phone number.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.logInNew;
import static tsou.UserSteps.next;
import static tsou.UserSteps.openRow;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.server;
import static tsou.UserSteps.waitFor;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.bean.NeedsBean;
import tsou.lib.util.Skip;

/** Favourite and share on a detail page; the supply/demand contact. */
@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {

	@Before
	public void setUp() throws Exception {
		UserSteps.onWifi();
	}

	@Test
	public void collectAsksForLoginThenKeepsTheItemOnce() throws Exception {
		Activity detail = openRow(openTile("企业黄页"), "邹城家电商城");
		detail.findViewById(R.id.btn_news_collection).performClick();
		// The first tap comes before any login, so it leads to the login step that logInNew
		// completes; the uid it returns is used to query the server's favourite list.
		String uid = logInNew(detail);

		detail.findViewById(R.id.btn_news_collection).performClick();
		waitToast("收藏成功");
		assertTrue(server("Fav_List?uid=" + uid + "&page=").contains("\"infotype\":\"company\",\"infoid\":\"4002\""));
		// Favouriting the same company item a second time is refused with the delete_repeat
		// message, so the item is kept only once.
		detail.findViewById(R.id.btn_news_collection).performClick();
		waitToast(detail.getString(R.string.delete_repeat));
	}

	@Test
	public void shareAsksForLoginThenHandsOnTextAndLinkAndRecordsIt() throws Exception {
		Activity detail = openRow(openTile("会展活动"), "孟子文化论坛");
		detail.findViewById(R.id.btn_news_share).performClick();
		String uid = logInNew(detail);

		detail.findViewById(R.id.btn_news_share).performClick();
		// The share goes through the system chooser, whose EXTRA_INTENT carries the text: the
		// share prefix, the title, three spaces and the show page link with the item id.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.text_share_info) + "孟子文化论坛   http://appserver.example/MobiSoft/Show_Page?id=5002",
				send.getStringExtra(Intent.EXTRA_TEXT));
		waitToast("分享成功！^_^！");
		assertTrue(server("Share_List?uid=" + uid + "&page=").contains("\"type\":\"show\",\"infoid\":\"5002\""));
	}

	@Test
	public void aSupplyEntryShowsItsPublisherAndContactAndTheCallRowDials() throws Exception {
		Activity needs = openTile("供求信息");
		Activity wheat = openRow(needs, "供应优质小麦五十吨");
		waitFor(wheat, "张三", "13800000001", "邹城市北宿镇");
		wheat.findViewById(R.id.layout_needs_call).performClick();
		Intent dial = shadowOf(wheat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		// Publisher 1 is the anonymous user.
		waitFor(openRow(needs, "二手电动车出售"), "匿名用户", "13800000002");

		// An entry without a number (here one the server no longer has) dials nothing.
		NeedsBean gone = new Gson().fromJson("{\"id\":\"8999\",\"title\":\"已撤下的供应\",\"uid\":\"1\"}", NeedsBean.class);
		// Skip opens the needs detail directly with a bean built from JSON that has no phone
		// field, for an id the server does not return.
		new Skip(needs).skipToNeedsContentActivity("", "needs", "1", "1", gone, gone, "");
		Activity detail = next(needs);
		detail.findViewById(R.id.layout_needs_call).performClick();
		// Null means that tapping the call row started no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
