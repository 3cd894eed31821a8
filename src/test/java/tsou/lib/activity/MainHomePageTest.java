package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.adapter.BananerItemAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.BannerListBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.view.MyRectView;
import tsou.widget.ADLayout;

/** The home tiles, the home banner and the weather in the home title. */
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

	/** The banner shows the home adverts, turns by itself and opens the advert tapped. */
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

	/** A banner adapter made without a picture cache shows its advert; one without adverts shows none. */
	@Test
	public void bannerAdapterShowsItsAdvertOrNone() {
		Context c = RuntimeEnvironment.getApplication();
		Gallery gallery = new Gallery(c);
		BannerListBean advert = new BannerListBean();
		advert.setLogo("ad/1002.png");
		View picture = new BananerItemAdapter(c, Arrays.asList(advert)).getView(7, null, gallery);
		assertTrue(picture.findViewById(R.id.news_item_image) != null);
		gallery.setAdapter(new BananerItemAdapter(c, new ArrayList<BannerListBean>(), new HashMap<String, SoftReference<Bitmap>>()));
		gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 480, 240);
		assertEquals(0, gallery.getChildCount());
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

	/** The home picture opens the channel of the slot tapped: of six channels, the third of the top row. */
	@Test
	public void rectPictureOpensTheTappedSlot() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		List<ChannelBean> all = AppShareData.channelList;
		try {
			AppShareData.channelList = all.subList(0, 6);
			MyRectView picture = new MyRectView(home);
			// The slot spans 415 to 525 of the picture's 640 design width.
			float x = 470f * StaticConstant.sWidth / 640, y = 85f * StaticConstant.sWidth / 640;
			picture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			picture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			assertChannel(shadowOf(home).getNextStartedActivity(), "103", "image");
			// With more channels than the twelve regions, a tap between the regions opens nothing.
			List<ChannelBean> more = new ArrayList<ChannelBean>(all);
			more.addAll(all.subList(0, 3));
			AppShareData.channelList = more;
			picture = new MyRectView(home);
			picture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
			picture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
		} finally {
			AppShareData.channelList = all;
		}
		assertEquals(null, shadowOf(home).getNextStartedActivity());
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
