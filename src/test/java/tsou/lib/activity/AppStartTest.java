package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.base.AppShareData;
import tsou.lib.util.TabManager;

/** J01: the launcher loads the start-up data and ends on the Home tab with the server's channels. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void startEndsOnTheHomeTabWithTheChannelTiles() throws Exception {

		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());

		MainTabhostActivity host = Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
		AppHost.waitUntil(() -> AppShareData.channelList != null && !AppShareData.channelList.isEmpty());
		Activity home = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof MainHomeActivity);
		assertEquals(0, TabManager.instance().getCurPosition());
		List<String> tiles = AppHost.tileChannels(home.getWindow().getDecorView());
		assertEquals(Arrays.asList("新闻资讯", "特色商品", "美图欣赏", "企业黄页"), tiles.subList(0, 4));
		assertEquals(AppShareData.channelList.size(), tiles.size());
	}
}
