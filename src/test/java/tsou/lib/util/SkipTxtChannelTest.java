/*
 * Checks how Skip turns a channel into an Intent, both end to end from the service menu and
 * directly through getListIntent. The first test taps five menu rows and checks the page, extras,
 * list or screen each one opens. The second builds txt channels with the txt helper and reads each
 * intent's target class and extras. Routing follows the channel's typeid, and for typeid 10 its
 * content as well.
 */
package tsou.lib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.BaiduMapActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.WeatherActivity;
import tsou.lib.activity.WebViewShow;
import tsou.lib.adapter.ProductAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;

/** The txt channels of the service menu, and Skip's routing of channels. */
@RunWith(RobolectricTestRunner.class)
public class SkipTxtChannelTest {

	@Test
	public void txtChannelsOpenTheirPageListsAndScreens() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());
		TsouListActivity services = UserSteps.openTile(home, "便民服务");
		ListView rows = UserSteps.list(services);

		// Row 2 is a plain txt channel, so its page loads the text-content URL built from its
		// channel id, 9001.
		UserSteps.tapRow(rows, 2);
		WebViewShow page = UserSteps.next(services, WebViewShow.class);
		assertEquals("http://appserver.example/MobiSoft/Txt_Content?id=9001",
				shadowOf((WebView) page.findViewById(R.id.weibo_wv)).getLastLoadedUrl());

		// Row 3 is rerouted by its content to channel 102, whose list holds five products.
		UserSteps.tapRow(rows, 3);
		TsouListActivity rerouted = UserSteps.awaitList(UserSteps.next(services, TsouListActivity.class));
		assertEquals("102", rerouted.getIntent().getStringExtra("ExtraChid"));
		assertEquals(5, UserSteps.adapter(rerouted).getList().size());

		// Row 4 lists products with ProductAdapter, in the order the server returns them.
		UserSteps.tapRow(rows, 4);
		TsouListActivity hot = UserSteps.awaitList(UserSteps.next(services, TsouListActivity.class));
		assertEquals(ProductAdapter.class, UserSteps.adapter(hot).getClass());
		assertEquals(Arrays.asList("峄山野生板栗", "邹城煎饼礼盒", "孟府家宴酒", "邹城特产大礼包", "手工粗布床单"),
				UserSteps.titles(UserSteps.adapter(hot)));

		// Row 1 only has to start the map screen; nothing on it is checked.
		UserSteps.tapRow(rows, 1);
		UserSteps.next(services, BaiduMapActivity.class);

		UserSteps.tapRow(rows, 0);
		final WeatherActivity weather = UserSteps.next(services, WeatherActivity.class);
		// The weather screen fills in later, so the test waits for the temperature before reading
		// the city and the condition.
		AppHost.waitUntil(() -> "30℃~19℃".contentEquals(((TextView) weather.findViewById(R.id.weather_temp)).getText()));
		assertEquals(Arrays.asList("邹城", "晴"),
				Arrays.asList(UserSteps.text(weather, R.id.weather_city), UserSteps.text(weather, R.id.weather_text)));
	}

	/** Each kind of channel goes to its screen with the extras that screen reads. */
	@Test
	public void channelsRouteByTypeAndTypeid() {
		Skip skip = new Skip(RuntimeEnvironment.getApplication());
		// Typeids 1000 and 2000 are fixed codes for the weather and map screens, whatever the
		// content.
		assertEquals(WeatherActivity.class.getName(), target(skip.getListIntent(txt("1000", null))));
		assertEquals(BaiduMapActivity.class.getName(), target(skip.getListIntent(txt("2000", null))));
		// Typeid 1100 carries its URL in content, which is passed on as ExtraWebUrl.
		Intent web = skip.getListIntent(txt("1100", "http://example.org/page"));
		assertEquals("http://example.org/page", web.getStringExtra("ExtraWebUrl"));
		// Other txt typeids name only the channel; WebViewShow reads no more than ExtraWebUrl.
		Intent other = skip.getListIntent(txt("7", null));
		assertEquals(Arrays.asList(WebViewShow.class.getName(), "900", null),
				Arrays.asList(target(other), other.getStringExtra("ExtraChid"), other.getStringExtra("ExtraWebUrl")));
		String[] ranks = { "top", "new", "hot" };
		// Typeids 1 to 3 map to ranks top, new and hot and to the chid at the same index of
		// PRO_LISTSON_TJ_CHID_ARRAY; for example, typeid 2 gives Extra new and ExtraChid
		// PRO_LISTSON_TJ_CHID_ARRAY[2], so index 0 is not read here.
		for (int typeid = 1; typeid <= 3; typeid++) {
			Intent list = skip.getListIntent(txt(String.valueOf(typeid), null));
			assertEquals(Arrays.asList(TsouListActivity.class.getName(), ranks[typeid - 1], TsouConfig.PRO_LISTSON_TJ_CHID_ARRAY[typeid]),
					Arrays.asList(target(list), list.getStringExtra("Extra"), list.getStringExtra("ExtraChid")));
		}
		// Typeid 10 reroutes by its content CHID|TYPE|TYPEID|extra; other content opens the channel's page.
		Intent rerouted = new Skip(RuntimeEnvironment.getApplication()).getListIntent(txt("10", "102|product|0|0"));
		assertEquals(Arrays.asList(TsouListActivity.class.getName(), "102"),
				Arrays.asList(target(rerouted), rerouted.getStringExtra("ExtraChid")));
		// Empty content has no fields to reroute by, so the channel falls back to its page.
		assertEquals(WebViewShow.class.getName(), target(new Skip(RuntimeEnvironment.getApplication()).getListIntent(txt("10", ""))));
		// Supply-demand channels are split by typeid: typeid 0 lists the supply side.
		Intent needs = skip.getListIntent("needs", "0", "181", "供应信息");
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(needs.getStringExtra("ExtraTypeID"), needs.getStringExtra("Extra")));
	}

	/**
	 * Every channel built here has chid 900, so intents that name only the channel carry 900.
	 */
	private static ChannelBean txt(String typeid, String content) {
		ChannelBean channel = new ChannelBean();
		channel.setChid("900");
		channel.setTitle("服务");
		channel.setType("txt");
		channel.setTypeid(typeid);
		channel.setContent(content);
		return channel;
	}

	/**
	 * Every intent checked here names its component; an implicit intent would have none.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
