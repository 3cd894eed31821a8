package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.widget.ADLayout;

/** J04-J06: the home tiles, the home banner and the weather in the home title. */
@RunWith(RobolectricTestRunner.class)
public class MainHomePageTest {

	@Test
	public void tilesOpenTheirChannelsAndTheWeatherShows() throws Exception {
		final Activity home = UserSteps.current(UserSteps.launch());
		UserSteps.tile(home, "企业黄页").performClick();
		assertChannel(shadowOf(home).getNextStartedActivity(), "104", "company");
		UserSteps.tile(home, "便民服务").performClick();
		assertChannel(shadowOf(home).getNextStartedActivity(), "109", "menu");

		final TextView weather = (TextView) home.findViewById(R.id.main_weather_text);
		AppHost.waitUntil(() -> "30℃~19℃\n邹城".contentEquals(weather.getText()));
	}

	/** J05: the banner shows the home adverts, turns by itself and opens the advert tapped. */
	@Test
	public void bannerTurnsByItselfAndOpensTheTappedAdvert() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		final ADLayout banner = UserSteps.find(home, ADLayout.class);
		final TextView title = (TextView) banner.findViewById(R.id.ad_title);
		AppHost.waitUntil(() -> "孟子故里文化节开幕".contentEquals(title.getText()));
		assertEquals(3, ((ViewGroup) banner.findViewById(R.id.ad_points)).getChildCount());
		Gallery gallery = (Gallery) banner.findViewById(R.id.ad_gallery);
		UserSteps.tapBanner(gallery);
		Intent advert = shadowOf(home).getNextStartedActivity();
		assertEquals("1002", advert.getStringExtra("ExtraID"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.waitUntil(() -> "自助餐团购进行中".contentEquals(title.getText()));
		UserSteps.tapBanner(gallery);
		assertEquals("7001", shadowOf(home).getNextStartedActivity().getStringExtra("ExtraID"));
	}

	/**
	 * A home part that fails shows an error text in its place: with fewer channels than the tile
	 * rows take, both tile parts fail. Offline, the banner gets no adverts and hides.
	 */
	@Test
	public void failedHomePartsShowAnErrorTextAndTheBannerHides() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		List<ChannelBean> all = AppShareData.channelList;
		int lineEnd = TsouConfig.LINE_DATA_END;
		int line1End = TsouConfig.LINE1_DATA_END;
		LinearLayout page = new LinearLayout(home);
		try {
			// Offline and with no answer kept from before, the adverts cannot be had.
			shadowOf(cm).setActiveNetworkInfo(null);
			for (File kept : home.getFilesDir().listFiles()) {
				kept.delete();
			}
			AppShareData.channelList = all.subList(0, 2);
			new UIFactory(page, home).createView();
			final View banner = page.getChildAt(1);
			assertTrue(banner instanceof ADLayout);
			AppHost.waitUntil(() -> banner.getVisibility() == View.GONE);
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
			AppShareData.channelList = all;
			TsouConfig.LINE_DATA_END = lineEnd;
			TsouConfig.LINE1_DATA_END = line1End;
		}
		assertEquals("对不起，加载组件LINE出错！", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals("对不起，加载组件LINE1出错！", ((TextView) page.getChildAt(2)).getText().toString());
	}

	/**
	 * The home pager's pages show the icons that follow on from the page before; the app that hides
	 * its recommend channel keeps the same channels however often the pager is built.
	 */
	@Test
	public void viewPagerPagesShowTheirOwnIcons() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		List<ChannelBean> all = AppShareData.channelList;
		String cid = TsouConfig.APP_CID;
		int end = TsouConfig.HOME_VIEWPAGER_DATA_END;
		try {
			TsouConfig.HOME_VIEWPAGER_DATA_END = 10;
			assertEquals(R.drawable.classify9, icon(page(home, 2), 0));
			AppShareData.channelList = new ArrayList<ChannelBean>(all);
			AppShareData.channelList.add(all.get(0));
			TsouConfig.APP_CID = "2585";
			TsouConfig.HOME_VIEWPAGER_DATA_END = 11;
			page(home, 2);
			GridView last = page(home, 2);
			assertEquals(2, last.getAdapter().getCount());
			assertEquals(R.drawable.classify11, icon(last, 1));
		} finally {
			AppShareData.channelList = all;
			TsouConfig.APP_CID = cid;
			TsouConfig.HOME_VIEWPAGER_DATA_END = end;
		}
	}

	/** That page of a home pager built anew with 4 icons a page. */
	private static GridView page(Activity home, int index) throws Exception {
		ViewPager pager = (ViewPager) new UIFactory(home).typeViewPager(4, 0, 0, 160, 190).findViewById(R.id.guidePages);
		return (GridView) pager.getAdapter().instantiateItem(pager, index);
	}

	private static int icon(GridView page, int item) {
		View row = page.getAdapter().getView(item, null, page);
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
	}

	private static void assertChannel(Intent intent, String chid, String type) {
		assertEquals(TsouListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(chid, intent.getStringExtra("ExtraChid"));
		assertEquals(type, intent.getStringExtra("ExtraType"));
	}
}
