/*
 * Exercises searching inside the company and product channels through their screens, and a result
 * list started directly from an intent. Tests that change a TsouConfig or StaticConstant static
 * save it first and restore it in a finally block, so later tests see the default again. Search
 * results arrive later, so each step waits with AppHost.waitUntil on the adapter count or the
 * footer hint before asserting.
 */
package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.SettingSearchListActivity;
import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.activity.TsouGroupDetailsActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouProductDetailsActivity;
import tsou.lib.adapter.HomeListAdapter;
import tsou.lib.base.TsouAdapter;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;

/** Searching inside one channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSearchTest {

	/** The company channel's search box lists the matching companies; a result opens its detail. */
	@Test
	public void searchBoxListsTheMatchesAndOpensOne() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		TsouListActivity companies = UserSteps.openTile(home, "企业黄页");
		final TsouAdapter<?> adapter = UserSteps.adapter(companies);
		EditText box = (EditText) companies.findViewById(R.id.search_EditText);
		View search = companies.findViewById(R.id.search_part);
		final TextView hint = (TextView) companies.findViewById(R.id.xlistview_footer_hint_textview);

		// A count alone can't tell a finished empty search from one still running, so the wait is
		// on the all-loaded footer hint.
		box.setText("火星");
		search.performClick();
		AppHost.waitUntil(() -> "已经全部加载完毕".contentEquals(hint.getText()));
		assertEquals(0, adapter.getCount());

		// The second search reuses the same adapter and replaces the earlier results, leaving
		// exactly one company.
		box.setText("旅行");
		search.performClick();
		AppHost.waitUntil(() -> adapter.getCount() > 0);
		assertEquals(Arrays.asList("峄山旅行社"), UserSteps.titles(adapter));
		UserSteps.tapRow(UserSteps.list(companies), 0);
		TsouCompanyDetailsActivity detail = UserSteps.next(companies, TsouCompanyDetailsActivity.class);
		// The detail receives the tapped company's id as ExtraID.
		assertEquals("4003", detail.getIntent().getStringExtra("ExtraID"));
	}

	/** With IS_MAP_SEARCH the search box lists the matching companies near the user, or says there are none. */
	@Test
	public void mapSearchListsTheMatchesNearby() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		TsouListActivity companies = UserSteps.openTile(home, "企业黄页");
		final TsouAdapter<?> adapter = UserSteps.adapter(companies);
		EditText box = (EditText) companies.findViewById(R.id.search_EditText);
		final TextView hint = (TextView) companies.findViewById(R.id.xlistview_footer_hint_textview);
		// The current coordinates are kept so the finally block can put them back.
		double lat = StaticConstant.latitude, lng = StaticConstant.longitude;
		TsouConfig.IS_MAP_SEARCH = true;
		// Gives the map search a position to search around.
		StaticConstant.latitude = 35.405;
		StaticConstant.longitude = 116.973;
		try {
			// As with the plain search, an unmatched keyword finishes on the all-loaded hint
			// before the matching one is tried.
			box.setText("火星");
			companies.findViewById(R.id.search_part).performClick();
			AppHost.waitUntil(() -> "已经全部加载完毕".contentEquals(hint.getText()));
			box.setText("旅行");
			companies.findViewById(R.id.search_part).performClick();
			AppHost.waitUntil(() -> adapter.getCount() > 0);
			assertEquals(Arrays.asList("峄山旅行社"), UserSteps.titles(adapter));
		} finally {
			TsouConfig.IS_MAP_SEARCH = false;
			StaticConstant.latitude = lat;
			StaticConstant.longitude = lng;
		}
	}

	/**
	 * With PRODUCT_HAS_RIGHT_SEARCH the product list's title button opens the search screen for
	 * that channel, which refuses an empty keyword and lists the matches in SettingSearchListActivity.
	 */
	@Test
	public void productTitleSearchListsTheMatchesOfTheChannel() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		boolean rightSearch = TsouConfig.PRODUCT_HAS_RIGHT_SEARCH;
		// Set before the tile opens, so the product list is built with the flag on.
		TsouConfig.PRODUCT_HAS_RIGHT_SEARCH = true;
		try {
			TsouListActivity products = UserSteps.openTile(home, "特色商品");
			products.findViewById(R.id.main_right_btn).performClick();
			MainSearchActivity search = UserSteps.next(products, MainSearchActivity.class);
			// Searching with the keyword box still empty only shows a toast.
			search.findViewById(R.id.grabble_bt).performClick();
			assertEquals("请输入内容之后再搜索", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(search).getNextStartedActivity());

			((EditText) search.findViewById(R.id.grabble_e)).setText("煎饼");
			search.findViewById(R.id.grabble_bt).performClick();
			final SettingSearchListActivity results = UserSteps.next(search, SettingSearchListActivity.class);
			final ListView list = UserSteps.list(results);
			final TsouAdapter<?> adapter = UserSteps.adapter(results);
			// Waiting for laid-out child views as well as a non-empty adapter makes sure a row
			// exists before it is tapped.
			AppHost.waitUntil(() -> adapter.getCount() > 0 && list.getChildCount() > 1);
			assertEquals(Arrays.asList("邹城煎饼礼盒"), UserSteps.titles(adapter));
			UserSteps.tapRow(list, 0);
			// The tap starts the detail later, so the test peeks until an activity is queued, then
			// takes it.
			AppHost.waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
			Intent detail = shadowOf(results).getNextStartedActivity();
			assertEquals(TsouProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("2001", detail.getStringExtra("ExtraID"));
		} finally {
			TsouConfig.PRODUCT_HAS_RIGHT_SEARCH = rightSearch;
		}
	}

	/** With rows that leave taps to the list, a group-buy match of a channel search opens its item. */
	@Test
	public void aGroupMatchOpensItsItemFromTheList() throws Exception {
		AppHost.start();
		// A static that other screens read, so it is saved here and restored in finally.
		Class<? extends TsouAdapter> rows = TsouConfig.ADAPTER_SETTING_SEARCH;
		TsouConfig.ADAPTER_SETTING_SEARCH = HomeListAdapter.class;
		try {
			// The result screen is started straight from an intent naming the group type, channel
			// 107 and the keyword.
			Intent search = new Intent().putExtra("ExtraType", "group").putExtra("ExtraChid", "107").putExtra("Extra", "峄山");
			final SettingSearchListActivity results = UserSteps.show(SettingSearchListActivity.class, search);
			AppHost.waitUntil(() -> UserSteps.entries(UserSteps.list(results)) > 0);
			UserSteps.tapRow(UserSteps.list(results), 0);
			Intent detail = shadowOf(results).getNextStartedActivity();
			assertEquals(TsouGroupDetailsActivity.class.getName(), detail.getComponent().getClassName());
			// Both ExtraID and ExtraChid carry the item's id, 7002, not the channel's 107.
			assertEquals("7002", detail.getStringExtra("ExtraID"));
			assertEquals("7002", detail.getStringExtra("ExtraChid"));
		} finally {
			TsouConfig.ADAPTER_SETTING_SEARCH = rows;
		}
	}
}
