package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNewsDetailsActivity;
import tsou.lib.adapter.ProductAdapter;
import tsou.lib.base.TsouAdapter;
import tsou.lib.config.PageConstant;
import tsou.lib.config.TsouConfig;
import tsou.widget.ADLayout;
import tsou.widget.MenuViewPager;

/** The list of a channel, its banner, paging, the empty and failed states and the retry. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@Test
	public void newsChannelListsPagesInMoreAndOpensTheTappedItem() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		final TsouListActivity news = UserSteps.openTile(home, "新闻资讯");
		final TsouAdapter<?> adapter = UserSteps.adapter(news);
		assertEquals(12, adapter.getCount());
		assertEquals("邹城召开全市经济工作会议", UserSteps.titles(adapter).get(0));
		final ADLayout banner = ((TsouListView) news.getView()).getADLayout();
		AppHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(2, ((android.view.ViewGroup) banner.findViewById(R.id.ad_points)).getChildCount());

		// The footer asks for the next page, which follows on from the first without a gap.
		ListView list = UserSteps.list(news);
		final View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		AppHost.waitUntil(() -> adapter.getCount() > 12);
		assertEquals(Arrays.asList("邹城空气质量持续向好", "夏粮收购工作有序开展", "全民健身运动会报名开始", "端午假期出行提示"),
				UserSteps.titles(adapter).subList(11, 15));
		footer.performClick();
		final TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		AppHost.waitUntil(() -> "已经全部加载完毕".contentEquals(hint.getText()));
		assertEquals(15, adapter.getCount());

		UserSteps.tapRow(list, 1);
		final TsouNewsDetailsActivity detail = UserSteps.next(news, TsouNewsDetailsActivity.class);
		assertEquals("1002", detail.getIntent().getStringExtra("ExtraID"));
	}

	/** Each kind of channel lists with its adapter; a channel without adverts hides its banner. */
	@Test
	public void eachChannelTypeListsWithItsAdapter() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		String[][] cases = { { "特色商品", "ProductAdapter", "邹城特产大礼包", "1" }, { "美图欣赏", "HomeListAdapter", "孟庙古柏", "0" },
				{ "企业黄页", "HomeListAdapter", "孟府大酒店", "0" }, { "会展活动", "HomeListAdapter", "邹城农产品展销会", "0" },
				{ "邹城论坛", "HomeListAdapter", "周末去峄山爬山的攻略", "0" }, { "团购优惠", "GroupAdapter", "峄山景区门票", "1" } };
		for (String[] c : cases) {
			final TsouListActivity screen = UserSteps.openTile(home, c[0]);
			assertEquals(c[0], c[1], UserSteps.adapter(screen).getClass().getSimpleName());
			assertTrue(c[0], UserSteps.titles(UserSteps.adapter(screen)).contains(c[2]));
			final ADLayout banner = ((TsouListView) screen.getView()).getADLayout();
			// The banner starts hidden and shows once an advert has come.
			AppHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE || c[3].equals("0"));
			assertEquals(c[0], c[3].equals("1") ? View.VISIBLE : View.GONE, banner.getVisibility());
		}
	}

	/** In a shop, a product row handed on to items without a price shows no price. */
	@Test
	public void aProductRowReusedForItemsWithoutAPriceShowsNone() throws Exception {
		TsouListActivity products = UserSteps.openTile(UserSteps.current(UserSteps.launch()), "特色商品");
		TsouConfig.Category category = TsouConfig.APP_CATEGORY;
		TsouConfig.APP_CATEGORY = TsouConfig.Category.SHOPPING;
		try {
			ProductAdapter adapter = (ProductAdapter) UserSteps.adapter(products);
			ListView list = UserSteps.list(products);
			View row = adapter.getView(0, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
			adapter.getList().get(2).setPrice2(null);
			adapter.getList().get(3).setPrice2(null);
			adapter.getView(1, row, list);
			assertEquals(View.GONE, row.findViewById(R.id.price).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.price1).getVisibility());
		} finally {
			TsouConfig.APP_CATEGORY = category;
		}
	}

	/**
	 * Offline, a list and a menu channel say that loading failed; back online, a tap on that text
	 * loads them.
	 */
	@Test
	public void failedLoadsRetryOnATapOfTheirText() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final TsouListActivity shows = UserSteps.openTile(home, "会展活动");
		assertEquals("加载失败，点击重试", UserSteps.text(shows, R.id.listHelpText));
		final TsouListActivity menu = UserSteps.openTile(home, "供求信息");
		AppHost.waitUntil(() -> "加载失败，点击重试".equals(UserSteps.text(menu, R.id.listHelpText)));

		shadowOf(cm).setActiveNetworkInfo(online);
		shows.findViewById(R.id.listHelpText).performClick();
		AppHost.waitUntil(() -> UserSteps.adapter(shows).getCount() == 3);
		menu.findViewById(R.id.listHelpText).performClick();
		final MenuViewPager pager = (MenuViewPager) menu.findViewById(R.id.menuViewPager);
		AppHost.waitUntil(() -> AppHost.texts(pager).containsAll(Arrays.asList("供应信息", "求购信息")));

		// On this mobile connection a load the server did not answer is not kept: opening the channel
		// again asks the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals("暂无数据", UserSteps.text(UserSteps.openTile(home, "企业黄页"), R.id.listHelpText));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(UserSteps.titles(UserSteps.adapter(UserSteps.openTile(home, "企业黄页"))).contains("孟府大酒店"));
	}

	/** A waterfall page (app 2499's channel view) in pages of two shows each product once, however often its footer is tapped. */
	@Test
	public void waterfallFooterLoadsEachPageOnce() throws Exception {
		UserSteps.launch();
		PageConstant.SIZE = 2;
		try {
			TsouScrollView products = waterfall("product", "102");
			TextView hint = (TextView) products.findViewById(R.id.xlistview_footer_hint_textview);
			View footer = (View) hint.getParent().getParent().getParent();
			AppHost.waitUntil(() -> cards(products) == 2);
			for (int i = 0; i < 3; i++) {
				PageConstant.SIZE = 2;
				footer.performClick();
				footer.performClick();
				AppHost.waitUntil(() -> products.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
			}
			assertEquals("已经全部加载完毕", hint.getText().toString());
			assertEquals(5, cards(products));
		} finally {
			PageConstant.SIZE = 12;
		}
	}

	/** A second waterfall, of a menu, shows its channels; the first one's bottom check still measures its own page. */
	@Test
	public void twoWaterfallsKeepTheirOwnPages() throws Exception {
		UserSteps.launch();
		TsouScrollView products = waterfall("product", "102");
		AppHost.waitUntil(() -> cards(products) == 5);
		TsouScrollView menu = waterfall("menu", "108");
		AppHost.waitUntil(() -> AppHost.texts(menu).containsAll(Arrays.asList("供应信息", "求购信息")));
		View scroll = products.findViewById(R.id.mScrollView);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(View.INVISIBLE, products.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

		ArrayList<View> supply = new ArrayList<View>();
		menu.findViewsWithText(supply, "供应信息", View.FIND_VIEWS_WITH_TEXT);
		((View) supply.get(0).getParent().getParent()).performClick();
		assertEquals("181", shadowOf((Activity) menu.getContext()).getNextStartedActivity().getStringExtra("ExtraChid"));
	}

	/** The waterfall page (TsouScrollView) of that channel, shown as TsouListActivity shows it for app 2499. */
	private static TsouScrollView waterfall(String type, String chid) {
		Intent intent = new Intent().putExtra("ExtraType", type).putExtra("ExtraTypeID", "0").putExtra("ExtraChid", chid);
		Activity screen = UserSteps.show(Activity.class, null);
		TsouScrollView view = new TsouScrollView(screen, intent);
		screen.setContentView(view.getView());
		return view;
	}

	/** How many cards (each saying how many bought it) the page shows. */
	private static long cards(View page) {
		return AppHost.texts(page).stream().filter(t -> t.endsWith("人购买")).count();
	}
}
