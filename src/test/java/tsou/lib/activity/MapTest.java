package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;

/** J37: the Map tab and the map of a map channel show where the user is and the channel's place. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void forgetPosition() {
		StaticConstant.latitude = 0;
		StaticConstant.longitude = 0;
	}

	/** The device learns its position (at the hotel on Mengzi Avenue). */
	private static void devicePosition() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.4050);
		location.setLongitude(116.9730);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static String info(Activity map) {
		return ((TextView) map.findViewById(R.id.map_info)).getText().toString();
	}

	@Test
	public void theMapTabShowsTheUserAndTheCityMapChannel() throws Exception {
		devicePosition();
		final Activity map = SearchTabTest.openTab(SearchTabTest.startApp(), 3);
		assertTrue(map instanceof MainHomeActivity);
		AppHost.waitUntil(() -> info(map).startsWith("我的位置"));
		assertEquals("我的位置：35.4050, 116.9730\n城市地图　距您约1.3公里", info(map));
	}

	@Test
	public void aMapChannelOpenedBeforeThePositionIsKnownShowsItOnceLocated() throws Exception {
		SearchTabTest.startApp();
		Intent intent = new Skip(RuntimeEnvironment.getApplication())
				.getListIntent(BaiduMapActivity.findChannel(AppShareData.channelList, "192"));
		final Activity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
		assertEquals("正在获取您的位置…\n城市地图", info(map));

		devicePosition();
		// the location client looks again after its scan span
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.waitUntil(() -> info(map).startsWith("我的位置"));
		assertEquals("我的位置：35.4050, 116.9730\n城市地图　距您约1.3公里", info(map));
	}
}
