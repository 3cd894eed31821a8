/*
 * Drives the group-buy tile through Robolectric as a user would, with the UserSteps helpers
 * opening screens, logging in and querying the test server. The first test follows one row's rush
 * button from a login prompt to a cart entry, then to a refused repeat, then to a failed add. It
 * ends on the detail page's prices and discount. The second test checks rows outside their sale
 * window, and a GroupAdapter fed a zero-priced bean directly.
 */
package tsou.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.list;
import static tsou.UserSteps.logInNew;
import static tsou.UserSteps.openRow;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.row;
import static tsou.UserSteps.server;
import static tsou.UserSteps.texts;
import static tsou.UserSteps.waitFor;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ImageListBean;

/** The group-buy list's countdown and rush button, and the group-buy detail. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdapterTest {

	@Before
	public void setUp() throws Exception {
		UserSteps.onWifi();
	}

	/** Taps the row and waits for the detail to show the texts. */
	private static List<String> detail(Activity groups, String title, String... shown) throws Exception {
		// Returns the opened detail's texts only after waitFor has seen every one of shown, so
		// callers can index into a loaded page.
		Activity detail = openRow(groups, title);
		waitFor(detail, shown);
		return texts(detail);
	}

	@Test
	public void theRushButtonAsksForLoginThenPutsTheItemInTheCartOnce() throws Exception {
		Activity groups = openTile("团购优惠");
		List<String> texts = AppHost.texts(row(groups, "峄山景区门票"));
		assertTrue(texts.containsAll(Arrays.asList("45.0", "60.0")));
		// The last-but-one text of a running sale's row is its countdown to the end.
		assertTrue(texts.get(texts.size() - 2).startsWith("距结束："));

		// With no user logged in this tap leads to the login that logInNew completes; only the
		// second tap adds the item.
		row(groups, "峄山景区门票").findViewById(R.id.btnQiang).performClick();
		String uid = logInNew(groups);
		row(groups, "峄山景区门票").findViewById(R.id.btnQiang).performClick();
		waitToast("已成功添加至购物车");
		// Reads the new user's cart back from the server to prove the add reached it, flagged as a
		// group buy.
		String cart = server("Cart_List?uid=" + uid + "&page=");
		assertTrue(cart.contains("\"proid\":\"7002\",\"isGroup\":\"1\""));
		// A third tap on the same item is refused instead of adding a second entry.
		row(groups, "峄山景区门票").findViewById(R.id.btnQiang).performClick();
		waitToast("不能重复购买");
		// An add that does not reach the server says it failed.
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy at port 1 keeps the add from reaching the server; the finally block
		// restores the port so later steps load again.
		System.setProperty("http.proxyPort", "1");
		try {
			row(groups, "孟府大酒店双人自助餐").findViewById(R.id.btnQiang).performClick();
			waitToast("加入购物车失败");
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		texts = detail(groups, "峄山景区门票", "45.0元", "60.0元", "7.5折");
		// The text right after the discount is the time left, in whole days.
		assertTrue(texts.get(texts.indexOf("7.5折") + 1).matches("剩余\\d+天"));
	}

	@Test
	public void theRushButtonRefusesBeforeTheStartAfterTheEndAndWithoutAPrice() throws Exception {
		Activity groups = openTile("团购优惠");
		View notStarted = row(groups, "暑期游泳卡");
		assertTrue(AppHost.texts(notStarted).toString().contains("距开始："));
		notStarted.findViewById(R.id.btnQiang).performClick();
		assertEquals("抢购还未开始，敬请期待！", ShadowToast.getTextOfLatestToast());
		// A refused tap shows a toast but starts no activity.
		assertNull(shadowOf(groups).getNextStartedActivity());

		View ended = row(groups, "汽车精洗套餐");
		assertTrue(AppHost.texts(ended).contains("已结束"));
		// Clearing the toast shadow first lets the null check prove that the ended row's tap
		// raised no toast at all.
		ShadowToast.reset();
		ended.findViewById(R.id.btnQiang).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(groups).getNextStartedActivity());

		assertTrue(detail(groups, "暑期游泳卡", "团购还未开始").contains("400.0元"));
		assertTrue(detail(groups, "汽车精洗套餐", "团购已经结束").contains("80.0元"));

		// An item on sale whose price is 0 is refused, once the user is known.
		AppShareData.userId = "501";
		// The bean is the server's own reply for item 7001, so only its price differs from a real
		// row.
		ImageListBean free = new Gson().fromJson(server("Group_Json?id=7001"), ImageListBean.class);
		free.setPrice2("0");
		GroupAdapter adapter = new GroupAdapter(groups);
		adapter.setType("group", "1");
		adapter.refresh(Arrays.asList(free));
		adapter.getView(0, null, list(groups)).findViewById(R.id.btnQiang).performClick();
		assertEquals("暂无报价，不能购买，敬请期待！", ShadowToast.getTextOfLatestToast());
		// So is the zero price in the form the server sends, which the list shows as no price.
		free.setPrice2("0.0");
		// Reset so the assertion below can only see a toast from this second tap.
		ShadowToast.reset();
		adapter.getView(0, null, list(groups)).findViewById(R.id.btnQiang).performClick();
		assertEquals("暂无报价，不能购买，敬请期待！", ShadowToast.getTextOfLatestToast());
	}
}
