package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.ListColumnClassification;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNeedsDetailsActivity;
import tsou.lib.adapter.ListColumnAdapter;
import tsou.lib.adapter.NeedsAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.widget.XListView;

/** Menu channels, as pages of their sub-channels or as rows of them. */
@RunWith(RobolectricTestRunner.class)
public class SubChannelMenuTest {

	@Test
	public void menuChannelShowsOnePagePerSubChannel() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		final TsouListActivity menu = UserSteps.openTile(home, "供求信息");
		final ViewPager pager = (ViewPager) menu.findViewById(R.id.viewPager);
		AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		RadioGroup tabs = (RadioGroup) menu.findViewById(R.id.radioGroup);
		assertEquals(Arrays.asList("供应信息", "求购信息"), AppHost.texts(tabs));
		final TsouListView supply = page(pager, 0);
		final TsouListView demand = page(pager, 1);
		// Other tests may publish entries into these channels, so only the data's own entries are counted on.
		AppHost.waitUntil(() -> supply.getBaseAdapter().getCount() >= 3 && demand.getBaseAdapter().getCount() >= 2);
		assertTrue(supply.getBaseAdapter() instanceof NeedsAdapter);
		assertTrue(UserSteps.titles((TsouAdapter<?>) demand.getBaseAdapter()).containsAll(Arrays.asList("求购二手办公桌椅", "求租两居室")));

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		String firstId = ((TsouBean) demand.getBaseAdapter().getItem(0)).getId();
		UserSteps.tapRow(demand.getmXListView(), 0);
		TsouNeedsDetailsActivity detail = UserSteps.next(menu, TsouNeedsDetailsActivity.class);
		assertEquals(firstId, detail.getIntent().getStringExtra("ExtraID"));
	}

	/** With NEEDS_SEPARATE off a needs page has the 供应/求购 bar; 求购 lists the page's demand rows. */
	@Test
	public void needsBarSwitchesToTheDemandRows() throws Exception {
		boolean separate = TsouConfig.NEEDS_SEPARATE;
		TsouConfig.NEEDS_SEPARATE = false;
		try {
			TsouListActivity menu = UserSteps.openTile(UserSteps.current(UserSteps.launch()), "供求信息");
			final ViewPager pager = (ViewPager) menu.findViewById(R.id.viewPager);
			AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
			final TsouListView supply = page(pager, 0);
			AppHost.waitUntil(() -> titles(supply).contains("供应新鲜蔬菜"));
			assertFalse(titles(supply).contains("求购玉米种子"));
			RadioGroup bar = (RadioGroup) supply.findViewById(R.id.needs_view);
			assertEquals(View.VISIBLE, bar.getVisibility());
			bar.getChildAt(1).performClick();
			AppHost.waitUntil(() -> titles(supply).contains("求购玉米种子") && !titles(supply).contains("供应新鲜蔬菜"));
		} finally {
			TsouConfig.NEEDS_SEPARATE = separate;
		}
	}

	/** A menu channel of another typeid lists its sub-channels; a row opens that channel. */
	@Test
	public void subChannelRowOpensItsList() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		TsouListActivity services = UserSteps.openTile(home, "便民服务");
		assertTrue(UserSteps.adapter(services) instanceof ListColumnAdapter);
		assertEquals(Arrays.asList("天气预报", "城市地图", "邹城简介", "热销商品", "销量排行", "招聘信息"),
				UserSteps.titles(UserSteps.adapter(services)));
		// A row handed on to a sub-channel without a description shows none.
		ListColumnAdapter rows = (ListColumnAdapter) UserSteps.adapter(services);
		rows.getList().get(1).setDes("");
		View row = rows.getView(0, null, UserSteps.list(services));
		assertEquals(View.GONE, rows.getView(1, row, UserSteps.list(services)).findViewById(R.id.list_item_des).getVisibility());
		UserSteps.tapRow(UserSteps.list(services), 5);
		TsouListActivity jobs = UserSteps.awaitList(UserSteps.next(services, TsouListActivity.class));
		assertEquals("196", jobs.getIntent().getStringExtra("ExtraChid"));
		assertEquals("暂无数据", UserSteps.text(jobs, R.id.listHelpText));
		assertEquals(0, UserSteps.adapter(jobs).getCount());
	}

	/** In a grid of four columns a row shows its four sub-channels, and the last row only its own. */
	@Test
	public void fourColumnGridRowsShowTheirOwnSubChannels() throws Exception {
		TsouListActivity services = UserSteps.openTile(UserSteps.current(UserSteps.launch()), "便民服务");
		XListView list = (XListView) UserSteps.list(services);
		boolean titles = TsouConfig.LIST_HAS_COLUMN_TITLE;
		TsouConfig.LIST_HAS_COLUMN_TITLE = true;
		try {
			ListColumnAdapter grid = new ListColumnAdapter(services);
			grid.calc2(list, 4);
			grid.setType("menu", "2");
			grid.refresh(((ListColumnAdapter) UserSteps.adapter(services)).getList());
			View row = grid.getView(0, null, list);
			assertEquals(Arrays.asList("天气预报", "城市地图", "邹城简介", "热销商品"), AppHost.texts(row));
			assertEquals(Arrays.asList("销量排行", "招聘信息"), AppHost.texts(grid.getView(1, row, list)));
		} finally {
			TsouConfig.LIST_HAS_COLUMN_TITLE = titles;
		}
	}

	/** A sub-channel named in SINGLE_VIEW_CHID_ID shows the page of its newest item instead. */
	@Test
	public void singleViewChannelShowsItsNewestItem() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		String[] singleViews = TsouConfig.SINGLE_VIEW_CHID_ID;
		TsouConfig.SINGLE_VIEW_CHID_ID = new String[] { "182" };
		try {
			TsouListActivity menu = UserSteps.openTile(home, "供求信息");
			final ViewPager pager = (ViewPager) menu.findViewById(R.id.viewPager);
			AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
			final WebView web = (WebView) pager.findViewById(R.id.single_view_web);
			AppHost.waitUntil(() -> web.getVisibility() == View.VISIBLE);
			assertEquals("http://appserver.example/MobiSoft/Needs_Content?id=8003", shadowOf(web).getLastLoadedUrl());
			assertTrue(pager.getChildAt(1) instanceof SingleView);
		} finally {
			TsouConfig.SINGLE_VIEW_CHID_ID = singleViews;
		}
	}

	/** A menu part's title button: search on a search page, publish on a blog page, none on a page set for neither. */
	@Test
	public void titleButtonFollowsEachMenuPage() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		int start = TsouConfig.MENUVIEW_DATA_START, end = TsouConfig.MENUVIEW_DATA_END;
		boolean topRight = TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT, blogSend = TsouConfig.BLOG_HAS_SEND;
		String[] searchChids = TsouConfig.SEARCH_CHID_ID_ARRAY;
		String[][] searchTypes = TsouConfig.SEARCH_TYPEID_ARRAY;
		try {
			// 会展活动, 邹城论坛, 团购优惠
			TsouConfig.MENUVIEW_DATA_START = 4;
			TsouConfig.MENUVIEW_DATA_END = 7;
			TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT = true;
			TsouConfig.BLOG_HAS_SEND = true;
			TsouConfig.SEARCH_CHID_ID_ARRAY = new String[] { "105" };
			TsouConfig.SEARCH_TYPEID_ARRAY = null;
			Button button = new Button(home);
			RadioGroup tabs = (RadioGroup) menu(home, button, null).findViewById(R.id.radioGroup);
			assertEquals(View.VISIBLE, button.getVisibility());
			tabs.getChildAt(1).performClick();
			button.performClick();
			assertEquals(EditBBSReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			tabs.getChildAt(2).performClick();
			assertEquals(View.GONE, button.getVisibility());
		} finally {
			TsouConfig.MENUVIEW_DATA_START = start;
			TsouConfig.MENUVIEW_DATA_END = end;
			TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT = topRight;
			TsouConfig.BLOG_HAS_SEND = blogSend;
			TsouConfig.SEARCH_CHID_ID_ARRAY = searchChids;
			TsouConfig.SEARCH_TYPEID_ARRAY = searchTypes;
		}
	}

	/** 1938: a sub-site page's title button opens the city list, also after another page and with sub-sites of no city. */
	@Test
	public void subSitePageOpensTheCityList() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		String cid = TsouConfig.APP_CID;
		List<ChannelBean> all = AppShareData.channelList;
		int start = TsouConfig.MENUVIEW_DATA_START, end = TsouConfig.MENUVIEW_DATA_END;
		ChannelBean site = new ChannelBean();
		site.setChid("73971");
		site.setChid1("73970");
		site.setTitle("城区");
		site.setType("news");
		site.setTypeid("0");
		try {
			TsouConfig.APP_CID = "1938";
			// The sub-sites are the sub-channels of the first channel, 邹城要闻 and 民生热点, both without cities.
			AppShareData.channelList = Arrays.asList(all.get(0), site);
			TsouConfig.MENUVIEW_DATA_START = 0;
			TsouConfig.MENUVIEW_DATA_END = 2;
			Button button = new Button(home);
			View menu = menu(home, button, "73970");
			// The pager is on no screen, so its adapter hands out the first page; the sub-site
			// requests were sent before that page's.
			ViewPager pager = (ViewPager) menu.findViewById(R.id.viewPager);
			final TsouListView news = (TsouListView) pager.getAdapter().instantiateItem(pager, 0);
			AppHost.waitUntil(() -> news.getBaseAdapter().getCount() > 0);
			((RadioGroup) menu.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
			assertEquals("海口市", button.getText().toString());
			button.performClick();
			assertFalse(home.isFinishing());
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		} finally {
			TsouConfig.APP_CID = cid;
			AppShareData.channelList = all;
			TsouConfig.MENUVIEW_DATA_START = start;
			TsouConfig.MENUVIEW_DATA_END = end;
		}
	}

	/** A menu part of the shared channels [MENUVIEW_DATA_START, MENUVIEW_DATA_END), as the home builds it. */
	private static View menu(Activity screen, Button titleButton, String chid) {
		MenuView menu = new MenuView(screen).isChannel(true);
		if (chid != null) {
			menu.setIntent(new Intent().putExtra("ExtraChid", chid));
		}
		titleButton.setId(R.id.main_right_btn);
		menu.setMainRightView(titleButton);
		return menu.getView();
	}

	/** The rows page of a channel's sub-channels ignores a tap on its banner row; a channel without any closes the loading dialog. */
	@Test
	public void columnPageIgnoresItsBannerRowAndClosesTheDialogWhenEmpty() throws Exception {
		UserSteps.launch();
		ListColumnClassification services = UserSteps.show(ListColumnClassification.class, new Intent().putExtra("ExtraChid", "109"));
		final ListView list = (ListView) services.findViewById(R.id.xListView);
		AppHost.waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(UserSteps.row(list, -1), 0, 0);
		assertNull(shadowOf(services).getNextStartedActivity());

		UserSteps.show(ListColumnClassification.class, new Intent().putExtra("ExtraChid", "196"));
		final Dialog loading = ShadowDialog.getLatestDialog();
		final long end = System.currentTimeMillis() + 5000;
		AppHost.waitUntil(() -> !loading.isShowing() || System.currentTimeMillis() > end);
		assertFalse(loading.isShowing());
	}

	private static List<String> titles(TsouListView page) {
		return UserSteps.titles((TsouAdapter<?>) page.getBaseAdapter());
	}

	/** The list page of that index; the pager adds its first pages in their order. */
	private static TsouListView page(ViewPager pager, int index) {
		return (TsouListView) pager.getChildAt(index);
	}
}
