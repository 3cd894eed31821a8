/*
 * Checks the map info text, both on the Map tab and on a map channel opened directly, with the
 * device position given through the shadowed LocationManager. devicePosition sets a GPS fix as the
 * last known location. forgetPosition zeroes the coordinates in StaticConstant after each test, so
 * a position found in one test cannot carry into the next.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.show;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;

/** The Map tab and the map of a map channel show where the user is and the channel's place. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@After
	public void forgetPosition() {
		StaticConstant.latitude = 0;
		StaticConstant.longitude = 0;
	}

	/** The device learns its position (at the hotel on Mengzi Avenue). */
	private static void devicePosition() {
		// Sets the fix at 35.4050, 116.9730, stamped with the current time.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.4050);
		location.setLongitude(116.9730);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void theMapTabShowsTheUserAndTheCityMapChannel() throws Exception {
		devicePosition();
		final Activity map = tapTab(launch(), UserSteps.MAP, Activity.class);
		assertTrue(map instanceof MainHomeActivity);
		AppHost.waitUntil(() -> text(map, R.id.map_info).startsWith("我的位置"));
		// The position is shown to four decimals, followed by the channel name and a distance of
		// about 1.3 km.
		assertEquals("我的位置：35.4050, 116.9730\n城市地图　距您约1.3公里", text(map, R.id.map_info));
	}

	@Test
	public void aMapChannelOpenedBeforeThePositionIsKnownShowsItOnceLocated() throws Exception {
		launch();
		Intent intent = new Skip(RuntimeEnvironment.getApplication())
				.getListIntent(BaiduMapActivity.findChannel(AppShareData.channelList, "192"));
		final Activity map = show(BaiduMapActivity.class, intent);
		// With no position known yet, the screen shows a waiting text above the channel name.
		assertEquals("正在获取您的位置…\n城市地图", text(map, R.id.map_info));

		devicePosition();
		// the location client looks again after its scan span
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The position is checked only after the main looper has run past the scan span.
		AppHost.waitUntil(() -> text(map, R.id.map_info).startsWith("我的位置"));
		assertEquals("我的位置：35.4050, 116.9730\n城市地图　距您约1.3公里", text(map, R.id.map_info));
	}
}
