package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.DetailSteps.login;
import static tsou.DetailSteps.open;
import static tsou.DetailSteps.openChannel;
import static tsou.DetailSteps.server;
import static tsou.DetailSteps.tapRow;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.DetailSteps;
import tsou.lib.R;
import tsou.lib.bean.NeedsBean;
import tsou.lib.util.Skip;

/** J17 favourite and J18 share on a detail page; J14 the supply/demand contact. */
@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {

	@Before
	public void setUp() throws Exception {
		DetailSteps.freshStart();
	}

	private static void waitForToast(final String text) throws Exception {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void waitFor(final Activity activity, final String... texts) throws Exception {
		AppHost.waitUntil(() -> AppHost.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
	}

	@Test
	public void collectAsksForLoginThenKeepsTheItemOnce() throws Exception {
		Activity detail = tapRow(openChannel("企业黄页"), "邹城家电商城");
		detail.findViewById(R.id.btn_news_collection).performClick();
		String uid = login(detail);

		detail.findViewById(R.id.btn_news_collection).performClick();
		waitForToast("收藏成功");
		assertTrue(server("Fav_List?uid=" + uid + "&page=", null).contains("\"infotype\":\"company\",\"infoid\":\"4002\""));
		detail.findViewById(R.id.btn_news_collection).performClick();
		waitForToast(detail.getString(R.string.delete_repeat));
	}

	@Test
	public void shareAsksForLoginThenHandsOnTextAndLinkAndRecordsIt() throws Exception {
		Activity detail = tapRow(openChannel("会展活动"), "孟子文化论坛");
		detail.findViewById(R.id.btn_news_share).performClick();
		String uid = login(detail);

		detail.findViewById(R.id.btn_news_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.text_share_info) + "孟子文化论坛   http://appserver.example/MobiSoft/Show_Page?id=5002",
				send.getStringExtra(Intent.EXTRA_TEXT));
		waitForToast("分享成功！^_^！");
		assertTrue(server("Share_List?uid=" + uid + "&page=", null).contains("\"type\":\"show\",\"infoid\":\"5002\""));
	}

	@Test
	public void aSupplyEntryShowsItsPublisherAndContactAndTheCallRowDials() throws Exception {
		Activity needs = openChannel("供求信息");
		Activity wheat = tapRow(needs, "供应优质小麦五十吨");
		waitFor(wheat, "张三", "13800000001", "邹城市北宿镇");
		wheat.findViewById(R.id.layout_needs_call).performClick();
		Intent dial = shadowOf(wheat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		// Publisher 1 is the anonymous user.
		waitFor(tapRow(needs, "二手电动车出售"), "匿名用户", "13800000002");

		// An entry without a number (here one the server no longer has) dials nothing.
		NeedsBean gone = new Gson().fromJson("{\"id\":\"8999\",\"title\":\"已撤下的供应\",\"uid\":\"1\"}", NeedsBean.class);
		new Skip(needs).skipToNeedsContentActivity("", "needs", "1", "1", gone, gone, "");
		Activity detail = open(needs);
		detail.findViewById(R.id.layout_needs_call).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
